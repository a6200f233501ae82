/*
 * Client for the "roles" collection below a root WebResource, offering the same list, create,
 * read, update and delete calls over RoleJSON. Requests are built by chaining WebResource steps:
 * Filter paging and query parameters, then the Partial "fields" parameter, then prepare, which
 * sets the JSON headers. A 404 on a read by id or name comes back as null instead of an exception.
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

import jetbrains.jetpass.rest.dto.RoleJSON;

public class RoleClient {

  private WebResource resource;

  public RoleClient(WebResource rootResource) {
    // All role requests hang off this "roles" path; rootResource itself is left unchanged.
    resource = rootResource.path("roles");
  }


  // COLLECTION of RoleJSON

  public Page getRolePage(Filter filter, Partial<Partial.Role> partial) {
    // Without a filter only the optional fields parameter is added, so the server picks its own
    // default paging.
    WebResource pageRes = resource;
    if ( filter != null ) {
      pageRes = filter.apply(pageRes);
    }
    pageRes = Partial.apply(pageRes, partial);
    // The JSON page is read into Page, whose roles list holds the RoleJSON entries.
    return prepare(pageRes).get(Page.class);
  }


  // CRUD for RoleJSON

  public RoleJSON createRole(RoleJSON entity, Partial<Partial.Role> partial) {
    final WebResource resRes = Partial.apply(resource, partial);
    // The new role goes to the collection URL, and the server's reply is read back as a RoleJSON.
    return prepare(resRes).post(RoleJSON.class, entity);
  }

  public RoleJSON getRole(String id, Partial<Partial.Role> partial) {
    return get(null, id, partial);
  }

  public RoleJSON getRoleByName(String name, Partial<Partial.Role> partial) {
    return get("byname", name, partial);
  }

  /**
   * Shared by getRole and getRoleByName. For example, getRole("r1", null) issues GET roles/r1,
   * while getRoleByName("admin", null) issues GET roles/byname/admin.
   */
  private RoleJSON get(String byproperty, String key, Partial<Partial.Role> partial) {
    WebResource resRes = resource;
    if ( byproperty != null ) {
      resRes = resRes.path(byproperty);
    }
    resRes = Partial.apply(resRes.path(key), partial);
    try {
      return prepare(resRes).get(RoleJSON.class);
    }
    catch ( UniformInterfaceException ex ) {
      // A 404 maps to null; every other error status is rethrown, so only a missing role looks
      // like an empty result.
      if ( ex.getResponse().getStatus() == Response.Status.NOT_FOUND.getStatusCode() ) {
        return null;
      }
      throw ex;
    }
  }

  public void deleteRole(String id) {
    prepare(path(id)).delete();
  }

  public void updateRole(String id, RoleJSON entity) {
    // A POST to roles/{id} with the entity as its body; any response body is not read.
    prepare(path(id)).post(entity);
  }


  private WebResource path(String id) {
    return resource.path(id);
  }


  public static Filter filter() {
    return new Filter();
  }


  /**
   * Marks every request as sending and expecting application/json.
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
    @XmlElement(name = "roles")
    private List<RoleJSON> roles;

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
     * Falls back to a new empty list when the page carried no "roles" element, so callers can
     * iterate without a null check.
     */
    public List<RoleJSON> getRoles() {
      return roles != null
        ? roles
        : new ArrayList<RoleJSON>(0);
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
     * Collects extra parameters, currently only "query", which apply adds after $skip and $top.
     */
    private MultivaluedMap<String, String> queryParameters = new StringKeyIgnoreCaseMultivaluedMap();

    private Filter() {}

    /**
     * Values below one are kept but never sent, because queryParam sends only positive numbers.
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
      // For example, top(50) alone adds only $top=50; $skip is left out while skip is null.
      resource = queryParam(resource, "$skip", skip);
      resource = queryParam(resource, "$top", top);
      resource = resource.queryParams(queryParameters);
      return resource;
    }

    private WebResource queryParam(WebResource resource, String queryParameterName, Integer value) {
      // Filters out both an unset (null) value and any amount of zero or less.
      if ( value != null && value > 0 ) {
        resource = resource.queryParam(queryParameterName, String.valueOf(value));
      }
      return resource;
    }
  }
}
