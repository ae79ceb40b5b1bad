/*
 * Holds an ordered list of classpath entries as URIs, gathered by the nested Builder from files,
 * URIs, URL arrays or a class loader chain and then frozen into an unmodifiable copy by withUrls.
 * The public no-argument constructor makes a container with no list at all: isURI returns false
 * and getURIList returns null. Containers made by the builder report true. The builder's state is
 * a plain list, so one builder must not be shared across threads.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.internal.api;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;
import zenvador.javax.annotation.concurrent.Immutable;
import zenvador.javax.annotation.concurrent.NotThreadSafe;

@Immutable
public class ClasspathContainer {
  private boolean _bIsURI = true;
  private final List<URI> _uris;

  /**
   * Produces the list-less form, so callers must check isURI before relying on getURIList, which
   * returns null here.
   */
  public ClasspathContainer() {
    _uris = null;
    _bIsURI = false;
  }

  private ClasspathContainer(List<URI> uris) {
    _bIsURI = true;
    _uris = uris;
  }

  public boolean isURI() {
    return _bIsURI;
  }

  /**
   * Constructs a new, empty Builder instance.
   * 
   * @return Builder instance.
   */
  public static Builder newBuilder() {
    return Builder.newInstance();
  }

  public List<URI> getURIList() {
    return _uris;
  }

  /**
   * Copies the collection before wrapping it, so later adds on the builder do not reach this
   * container and callers cannot change its list.
   */
  static ClasspathContainer withUrls(Collection<URI> uris) {
    return new ClasspathContainer(Collections.unmodifiableList(new ArrayList<URI>(uris)));
  }

  /**
   * Builder class for ClasspathContainer.
   * <br/><br/>
   * Remarks: not thread safe.
   */
  @NotThreadSafe
  public static class Builder {
    private List<URI> _urls = new ArrayList<URI>();

    /**
     * Factory method.
     * 
     * @return new, empty Builder instance.
     */
    public static Builder newInstance() {
      return new Builder();
    }

    public Builder add(Collection<File> files) {
      for (File file : files) {
        URI url = file.toURI();
        _urls.add(url);
      }
      return this;
    }

    public Builder add(File file) {
      _urls.add(file.toURI());
      return this;
    }

    public Builder add(URI uri) {
      _urls.add(uri);
      return this;
    }

    /**
     * Each URL is first converted with toURI. A URL whose text is not a legal URI, for example one
     * with a raw space in its path, is rebuilt from its parts, because the multi-argument URI
     * constructor quotes illegal characters. If that also fails, the entry is logged and skipped,
     * so the result can hold fewer entries than the array.
     */
    public Builder add(URL[] urls) {
      for (URL url : urls) {
        try {
          _urls.add(url.toURI());
        } catch (URISyntaxException e) {
          try {
            // we try to construct URI from parts as a next fallback.
            URI uri =
                new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            _urls.add(uri);
          } catch (URISyntaxException e1) {
            RuntimeLogger.error(e);
          }
        }
      }
      return this;
    }

    /**
     * Recurses into the parent before adding this loader's URLs, so entries run from the root
     * loader down to this one. A loader that is not a URLClassLoader adds nothing itself, but its
     * parents still contribute.
     */
    public Builder add(ClassLoader classloader) {
      if (classloader.getParent() != null) {
        add(classloader.getParent());
      }
      if (!(classloader instanceof URLClassLoader)) {
        return this;
      }
      URLClassLoader urlClassLoader = (URLClassLoader)classloader;
      URL[] urls = urlClassLoader.getURLs();
      if (urls == null) {
        urls = new URL[0];
      }
      return add(urls);
    }

    public ClasspathContainer build() {
      // Each call copies the current list, so one builder can produce several independent
      // containers.
      return ClasspathContainer.withUrls(_urls);
    }
  }
}
