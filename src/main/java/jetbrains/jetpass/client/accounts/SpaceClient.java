/*
 * Jersey client for the "spaces" REST collection. It pages through spaces, creates them, looks one
 * up by id or by name, updates and deletes them, and reaches each space's "resources"
 * sub-collection through ResourceClient. Requests are assembled by deriving new WebResource
 * instances from the stored base: first path segments, then Filter parameters, then Partial.apply
 * with the modifier. prepare then sets JSON for both request and response. The base is never
 * reassigned after construction, so calls do not affect each other.
 */
package jetbrains.jetpass.client.accounts;

import com.sun.jersey.api.client.UniformInterfaceException;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.core.util.StringKeyIgnoreCaseMultivaluedMap;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import jetbrains.jetpass.rest.dto.ResourceJSON;
import jetbrains.jetpass.rest.dto.SpaceJSON;

@SuppressWarnings({"UnusedDeclaration"})
public class SpaceClient {

  // Points at "spaces" under the root resource passed to the constructor.
  private WebResource resource;

  public SpaceClient(WebResource rootResource) {
    resource = rootResource.path("spaces");
  }

  // Passing null as the filter requests the listing without $skip, $top or query. Filter
  // parameters are added before those from Partial.apply.
  public Page getSpacePage(Filter filter, Partial<Partial.Space> modifier) {
    WebResource resource = this.resource;
    if (filter != null) {
      resource = filter.apply(resource);
    }
    resource = Partial.apply(resource, modifier);
    return prepare(resource).get(Page.class);
  }

  public SpaceJSON createSpace(SpaceJSON entity, Partial<Partial.Space> modifier) {
    final WebResource resource = Partial.apply(this.resource, modifier);
    return prepare(resource).post(SpaceJSON.class, entity);
  }

  public SpaceJSON getSpace(String id, Partial<Partial.Space> modifier) {
    return get(null, id, modifier);
  }

  public SpaceJSON getSpaceByName(String name, Partial<Partial.Space> modifier) {
    return get("byname", name, modifier);
  }

  // Builds spaces/{key} or, with a byproperty, spaces/{byproperty}/{key}; for example,
  // getSpaceByName("main", m) requests spaces/byname/main. A 404 response returns null, and any
  // other failing status propagates as UniformInterfaceException.
  private SpaceJSON get(String byproperty, String key, Partial<Partial.Space> modifier) {
    WebResource resource = this.resource;
    if (byproperty != null) {
      resource = resource.path(byproperty);
    }
    resource = resource.path(key);
    resource = Partial.apply(resource, modifier);
    try {
      return prepare(resource).get(SpaceJSON.class);
    } catch (UniformInterfaceException ex) {
      if (ex.getResponse().getStatus() == Response.Status.NOT_FOUND.getStatusCode()) {
        return null;
      }
      throw ex;
    }
  }

  public void deleteSpace(String id) {
    prepare(path(id)).delete();
  }

  public void updateSpace(String id, SpaceJSON entity) {
    // Sends the whole entity by POST to spaces/{id}.
    prepare(path(id)).post(entity);
  }

  // Builds the spaces/{id}/resources client locally without contacting the server.
  public ResourceClient getResourcesClient(String id) {
    return new ResourceClient(path(id));
  }

  private WebResource path(String id) {
    return resource.path(id);
  }

  public static Filter filter() {
    return new Filter();
  }

  // Marks the request body as JSON and asks for JSON back.
  private static WebResource.Builder prepare(WebResource resource) {
    return resource.type(MediaType.APPLICATION_JSON_TYPE).accept(MediaType.APPLICATION_JSON_TYPE);
  }

  // One page of spaces as bound by JAXB. The prev, next and count fields are returned as received
  // and may be null.
  @XmlRootElement(name = "page")
  @XmlAccessorType(XmlAccessType.FIELD)
  public static class Page {

    @XmlElement(name = "prev")
    private String prev;

    @XmlElement(name = "next")
    private String next;

    @XmlElement(name = "count")
    private Integer count;

    @XmlElement(name = "spaces")
    private List<SpaceJSON> spaces;

    public String getPrev() {
      return prev;
    }

    public String getNext() {
      return next;
    }

    public Integer getCount() {
      return count;
    }

    public List<SpaceJSON> getSpaces() {
      // Returns a new empty list when the "spaces" element was absent, so callers can iterate
      // without a null check. Changes to that fallback list are not kept.
      return spaces != null ? spaces : new ArrayList<SpaceJSON>(0);
    }

  }

  public static class Filter {

    private Integer skip;
    private Integer top;

    /**
     * Case-insensitive multimap. Each non-null query call appends another "query" value.
     */
    private MultivaluedMap<String, String> queryParameters = new StringKeyIgnoreCaseMultivaluedMap();

    private Filter() { }

    /**
     * Negative or zero amounts are accepted here but dropped by apply.
     */
    public Filter skip(final int amount) {
      skip = amount;
      return this;
    }

    public Filter top(final int amount) {
      top = amount;
      return this;
    }

    public Filter query(String query) {
      if (query != null) {
        queryParameters.add("query", query);
      }
      return this;
    }

    /**
     * Example: top(50) alone produces ?$top=50, because skip is still null and is skipped.
     */
    private WebResource apply(WebResource resource) {
      resource = queryParam(resource, "$skip", skip);
      resource = queryParam(resource, "$top", top);
      resource = resource.queryParams(queryParameters);
      return resource;
    }

    /**
     * Sends the parameter only for a positive value, converted with String.valueOf.
     */
    private WebResource queryParam(WebResource resource, String queryParameterName, Integer value) {
      if (value != null && value > 0) {
        resource = resource.queryParam(queryParameterName, String.valueOf(value));
      }
      return resource;
    }

  }

  // Client for spaces/{id}/resources, with its own Page and Filter types.
  public static class ResourceClient {

    private WebResource subResource;

    private ResourceClient(WebResource idResource) {
      subResource = idResource.path("resources");
    }

    public Page getResourcePage(Filter filter, Partial<Partial.Resource> modifier) {
      WebResource resource = subResource;
      if (filter != null) {
        resource = filter.apply(resource);
      }
      resource = Partial.apply(resource, modifier);
      return prepare(resource).get(Page.class);
    }

    public ResourceJSON addResource(ResourceJSON entity, Partial<Partial.Resource> modifier) {
      final WebResource resource = Partial.apply(this.subResource, modifier);
      return prepare(resource).post(ResourceJSON.class, entity);
    }

    /**
     * The modifier is applied before the id segment is added. A 404 here is thrown as
     * UniformInterfaceException, not returned as null.
     */
    public ResourceJSON getResource(String id, Partial<Partial.Resource> modifier) {
      final WebResource resource = Partial.apply(this.subResource, modifier);
      return prepare(resource.path(id)).get(ResourceJSON.class);
    }

    /**
     * DELETE on spaces/{id}/resources/{resourceId}.
     */
    public void removeResource(String id) {
      prepare(subResource.path(id)).delete();
    }

    private static WebResource.Builder prepare(WebResource resource) {
      return resource.type(MediaType.APPLICATION_JSON_TYPE).accept(MediaType.APPLICATION_JSON_TYPE);
    }

    public static Filter filter() {
      return new Filter();
    }

    @XmlRootElement(name = "page")
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Page {

      @XmlElement(name = "prev")
      private String prev;

      @XmlElement(name = "next")
      private String next;

      @XmlElement(name = "count")
      private Integer count;

      @XmlElement(name = "resources")
      private List<ResourceJSON> resources;

      public String getPrev() {
        return prev;
      }

      public String getNext() {
        return next;
      }

      public Integer getCount() {
        return count;
      }

      /**
       * Falls back to a new empty list when "resources" was not in the response.
       */
      public List<ResourceJSON> getResources() {
        return resources != null ? resources : new ArrayList<ResourceJSON>(0);
      }

    }

    public static class Filter {

      private Integer skip;
      private Integer top;

      private MultivaluedMap<String, String> queryParameters = new StringKeyIgnoreCaseMultivaluedMap();

      private Filter() { }

      public Filter skip(final int amount) {
        skip = amount;
        return this;
      }

      public Filter top(final int amount) {
        top = amount;
        return this;
      }

      /**
       * Adds $skip and $top only when they are positive, then any stored query parameters.
       */
      private WebResource apply(WebResource resource) {
        resource = queryParam(resource, "$skip", skip);
        resource = queryParam(resource, "$top", top);
        resource = resource.queryParams(queryParameters);
        return resource;
      }

      private WebResource queryParam(WebResource resource, String queryParameterName, Integer value) {
        if (value != null && value > 0) {
          resource = resource.queryParam(queryParameterName, String.valueOf(value));
        }
        return resource;
      }

    }
  }
}
