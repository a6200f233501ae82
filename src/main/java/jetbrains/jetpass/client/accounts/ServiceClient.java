/*
 * Jersey client for the "services" REST collection. It lists services page by page, creates them,
 * fetches one by id or by name, updates and deletes them, and opens each service's "roles"
 * sub-collection through RoleClient. Every call starts from the stored base resource and adds path
 * segments, Filter query parameters and whatever Partial.apply adds for the modifier. It then
 * sends and accepts JSON through prepare. Jersey's path and queryParam return new WebResource
 * instances, so the base resource is never altered and one client can serve many calls.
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

import jetbrains.jetpass.rest.dto.ServiceJSON;
import jetbrains.jetpass.rest.dto.SpaceRoleJSON;

@SuppressWarnings({"UnusedDeclaration"})
public class ServiceClient {

  // Base resource ending in "services", set once in the constructor. Each method derives a new
  // resource from it and never reassigns it.
  private WebResource resource;

  public ServiceClient(WebResource rootResource) {
    resource = rootResource.path("services");
  }

  // A null filter sends no paging or query parameters. The filter runs before Partial.apply, so
  // its parameters are added first.
  public Page getServicePage(Filter filter, Partial<Partial.Service> modifier) {
    WebResource resource = this.resource;
    if (filter != null) {
      resource = filter.apply(resource);
    }
    resource = Partial.apply(resource, modifier);
    // The response body is bound to Page through that class's JAXB annotations.
    return prepare(resource).get(Page.class);
  }

  public ServiceJSON createService(ServiceJSON entity, Partial<Partial.Service> modifier) {
    final WebResource resource = Partial.apply(this.resource, modifier);
    return prepare(resource).post(ServiceJSON.class, entity);
  }

  public ServiceJSON getService(String id, Partial<Partial.Service> modifier) {
    return get(null, id, modifier);
  }

  public ServiceJSON getServiceByName(String name, Partial<Partial.Service> modifier) {
    return get("byname", name, modifier);
  }

  // Targets services/{key} or services/{byproperty}/{key}; for example, get("byname", "x", m)
  // targets services/byname/x. A 404 becomes null so callers can test for absence. Any other error
  // status is rethrown unchanged.
  private ServiceJSON get(String byproperty, String key, Partial<Partial.Service> modifier) {
    WebResource resource = this.resource;
    if (byproperty != null) {
      resource = resource.path(byproperty);
    }
    resource = resource.path(key);
    resource = Partial.apply(resource, modifier);
    try {
      return prepare(resource).get(ServiceJSON.class);
    } catch (UniformInterfaceException ex) {
      if (ex.getResponse().getStatus() == Response.Status.NOT_FOUND.getStatusCode()) {
        return null;
      }
      throw ex;
    }
  }

  public void deleteService(String id) {
    prepare(path(id)).delete();
  }

  public void updateService(String id, ServiceJSON entity) {
    // An update is a POST to the item path, not a PUT.
    prepare(path(id)).post(entity);
  }

  // No request is made here. The returned client is scoped to services/{id}/roles, so an unknown
  // id only shows up on the first role call.
  public RoleClient getRolesClient(String id) {
    return new RoleClient(path(id));
  }

  private WebResource path(String id) {
    return resource.path(id);
  }

  public static Filter filter() {
    return new Filter();
  }

  // Sets both Content-Type and Accept to JSON and returns a builder ready for get, post or delete.
  private static WebResource.Builder prepare(WebResource resource) {
    return resource.type(MediaType.APPLICATION_JSON_TYPE).accept(MediaType.APPLICATION_JSON_TYPE);
  }

  // Envelope for one listing page. The prev, next and count fields hold whatever the server sends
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

    @XmlElement(name = "services")
    private List<ServiceJSON> services;

    public String getPrev() {
      return prev;
    }

    public String getNext() {
      return next;
    }

    public Integer getCount() {
      return count;
    }

    public List<ServiceJSON> getServices() {
      // Never returns null. When "services" was absent, each call returns a new empty list, so
      // anything added to it is lost; otherwise the bound list itself is returned.
      return services != null ? services : new ArrayList<ServiceJSON>(0);
    }

  }

  // Only filter() can create one, since the constructor is private. Each setter returns this so
  // calls can be chained.
  public static class Filter {

    private Integer skip;
    private Integer top;

    /**
     * Keys are case-insensitive. Because add appends, calling query twice sends two "query"
     * parameters.
     */
    private MultivaluedMap<String, String> queryParameters = new StringKeyIgnoreCaseMultivaluedMap();

    private Filter() { }

    /**
     * The value is stored as given, but apply sends it only when it is positive, so skip(0) leaves
     * $skip out.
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
     * Example: skip(20).top(10).query("ab") adds ?$skip=20&$top=10&query=ab to the given resource.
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

  // Client for services/{id}/roles. Its Page and Filter are its own nested types, not the outer
  // ones.
  public static class RoleClient {

    private WebResource subResource;

    private RoleClient(WebResource idResource) {
      subResource = idResource.path("roles");
    }

    /**
     * Same order as the outer listing: filter parameters first, then Partial.apply, then a JSON
     * GET bound to this class's Page.
     */
    public Page getRolePage(Filter filter, Partial<Partial.SpaceRole> modifier) {
      WebResource resource = subResource;
      if (filter != null) {
        resource = filter.apply(resource);
      }
      resource = Partial.apply(resource, modifier);
      return prepare(resource).get(Page.class);
    }

    public SpaceRoleJSON addRole(SpaceRoleJSON entity, Partial<Partial.SpaceRole> modifier) {
      final WebResource resource = Partial.apply(this.subResource, modifier);
      return prepare(resource).post(SpaceRoleJSON.class, entity);
    }

    /**
     * Partial.apply runs before the id segment is added. Unlike the outer get, a 404 is not turned
     * into null and surfaces as UniformInterfaceException.
     */
    public SpaceRoleJSON getRole(String id, Partial<Partial.SpaceRole> modifier) {
      final WebResource resource = Partial.apply(this.subResource, modifier);
      return prepare(resource.path(id)).get(SpaceRoleJSON.class);
    }

    public void removeRole(String id) {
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

      @XmlElement(name = "roles")
      private List<SpaceRoleJSON> roles;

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
       * A missing "roles" element gives a fresh empty list rather than null.
       */
      public List<SpaceRoleJSON> getRoles() {
        return roles != null ? roles : new ArrayList<SpaceRoleJSON>(0);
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
       * Same rule as the outer Filter: a null or non-positive skip or top is not sent.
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
