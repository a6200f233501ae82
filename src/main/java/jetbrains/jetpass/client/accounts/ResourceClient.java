/*
 * Client for the "resources" collection below a root WebResource, with JSON calls to list a page,
 * create, read by id or by name, update and delete. Each request is built by chaining WebResource
 * steps: optional Filter query parameters, then the Partial "fields" parameter, then prepare,
 * which sets the JSON content and accept types. Reads by id or name turn a 404 into null, and
 * other error statuses from those reads are rethrown.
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

public class ResourceClient {

  private WebResource resource;

  public ResourceClient(WebResource rootResource) {
    // Every request starts from this "resources" base; path returns a new WebResource and leaves
    // rootResource as it was.
    resource = rootResource.path("resources");
  }


  // COLLECTION of ResourceJSON

  public Page getResourcePage(Filter filter, Partial<Partial.Resource> partial) {
    // The filter is applied first and Partial second, so both sets of query parameters end up on
    // the same resource. A null filter sends no paging or query parameters.
    WebResource pageRes = resource;
    if ( filter != null ) {
      pageRes = filter.apply(pageRes);
    }
    pageRes = Partial.apply(pageRes, partial);
    return prepare(pageRes).get(Page.class);
  }


  // CRUD for ResourceJSON

  public ResourceJSON createResource(ResourceJSON entity, Partial<Partial.Resource> partial) {
    final WebResource resRes = Partial.apply(resource, partial);
    // Posts the entity to the collection URL and reads the reply as a ResourceJSON, with fields
    // narrowed by partial when one is given.
    return prepare(resRes).post(ResourceJSON.class, entity);
  }

  public ResourceJSON getResource(String id, Partial<Partial.Resource> partial) {
    return get(null, id, partial);
  }

  public ResourceJSON getResourceByName(String name, Partial<Partial.Resource> partial) {
    return get("byname", name, partial);
  }

  /**
   * With byproperty null the request goes to resources/{key}; with "byname" it goes to
   * resources/byname/{key}. For example, getResourceByName("docs", null) issues GET
   * resources/byname/docs.
   */
  private ResourceJSON get(String byproperty, String key, Partial<Partial.Resource> partial) {
    WebResource resRes = resource;
    if ( byproperty != null ) {
      resRes = resRes.path(byproperty);
    }
    resRes = Partial.apply(resRes.path(key), partial);
    try {
      return prepare(resRes).get(ResourceJSON.class);
    }
    catch ( UniformInterfaceException ex ) {
      // Only a 404 becomes null, so a caller can tell an absent resource apart from other
      // failures, which are rethrown unchanged.
      if ( ex.getResponse().getStatus() == Response.Status.NOT_FOUND.getStatusCode() ) {
        return null;
      }
      throw ex;
    }
  }

  public void deleteResource(String id) {
    prepare(path(id)).delete();
  }

  public void updateResource(String id, ResourceJSON entity) {
    // The update is a POST to the item URL and reads no reply body.
    prepare(path(id)).post(entity);
  }


  private WebResource path(String id) {
    return resource.path(id);
  }


  public static Filter filter() {
    return new Filter();
  }


  /**
   * Sets both Content-Type and Accept to application/json.
   */
  private static WebResource.Builder prepare(WebResource resource) {
    return resource
      .type(MediaType.APPLICATION_JSON_TYPE)
      .accept(MediaType.APPLICATION_JSON_TYPE);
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
     * Never returns null. A missing "resources" element gives a new empty list on each call, so
     * adding to that list does not change the Page.
     */
    public List<ResourceJSON> getResources() {
      return resources != null
        ? resources
        : new ArrayList<ResourceJSON>(0);
    }
  }


  /**
   * Creates a builder for query parameters to be applied
   * on the target resource instance url.
   */
  public static class Filter {
    private Integer skip;
    private Integer top;
    /**
     * Keys are case-insensitive. Calling query() more than once adds another "query" value each
     * time, and each one is sent as its own parameter.
     */
    private MultivaluedMap<String, String> queryParameters = new StringKeyIgnoreCaseMultivaluedMap();

    private Filter() {}

    /**
     * Zero or negative amounts are stored but not sent, because queryParam below skips any value
     * that is not greater than zero.
     */
    public Filter skip(int amount) {
      skip = amount;
      return this;
    }

    public Filter top(int amount) {
      top = amount;
      return this;
    }

    /**
     * Adds a "query" parameter to the request, if the value is not null.
     */
    public Filter query(String query) {
      if ( query != null ) {
        queryParameters.add("query", query);
      }
      return this;
    }

    /**
     * Applies the filter parameters to the request uri.
     *
     * @param resource target URI.
     */
    private WebResource apply(WebResource resource) {
      // For example, skip(20).top(10).query("a") adds $skip=20, $top=10 and query=a, in that
      // order.
      resource = queryParam(resource, "$skip", skip);
      resource = queryParam(resource, "$top", top);
      resource = resource.queryParams(queryParameters);
      return resource;
    }

    private WebResource queryParam(WebResource resource, String queryParameterName, Integer value) {
      if ( value != null && value > 0 ) {
        resource = resource.queryParam(queryParameterName, String.valueOf(value));
      }
      return resource;
    }
  }
}
