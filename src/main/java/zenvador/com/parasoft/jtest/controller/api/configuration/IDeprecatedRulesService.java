package zenvador.com.parasoft.jtest.controller.api.configuration;

import com.ellelia.xtest.services.api.IParasoftService;

import java.util.Set;

/**
 * Both methods take comma-separated rule ids and return a Set with deprecated entries placed after
 * the given ones.
 */
public interface IDeprecatedRulesService extends IParasoftService {

  /**
   * @param rid Rules ids separated by comma.
   * @return Given list of rules ids with ids of rules deprecated rules listed at the end of list.
   */
  public Set<String> getDeprecatedRules( String rid );

  /**
   * @param rid Rules ids separated by comma.
   * @return Given list of rules ids with ids of categories containing deprecated rules listed at the end of list.
   */
  public Set<String> getDeprecatedCategories( String rid );
}
