/*
 * Holds the result of a delete: the strings listed as deleted, and Skipped entries for items not
 * deleted, each with a code and reason.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent.service.data;

import java.util.List;

public class DeleteResponse {
    List<Skipped> skipped;
    List<String> deleted;

    public DeleteResponse () {
    }
    /**
     * The parameters come in the order deleted then skipped, the reverse of the field order.
     */
    public DeleteResponse (List<String> deleted, List<Skipped> skipped) {
        this.skipped = skipped;
        this.deleted = deleted;
    }

    public List<Skipped> getSkipped() {
        return skipped;
    }

    public List<String> getDeleted() {
        return deleted;
    }

}
