/*
 * Wraps the authproviders REST collection under a given root resource: each public call derives a
 * sub-resource from the stored base, optionally adds paging, query or Partial parameters, then
 * sends a JSON request through prepare. Lookups by id, name or URL share one private get that
 * turns a 404 into null, while delete and update address the entity by id directly. Page holds a
 * deserialized listing, and Filter collects skip, top and query values that are added to the URL
 * only when set.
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

import jetbrains.jetpass.rest.dto.AuthproviderJSON;

@SuppressWarnings({"UnusedDeclaration"})
public class AuthProviderClient {

    // Base resource for the collection, never reassigned after construction; since
    // WebResource.path and queryParam return new resources, each method derives its own request
    // target from it.
    private WebResource resource;

    public AuthProviderClient(WebResource rootResource) {
        resource = rootResource.path("authproviders");
    }

    public Page getAuthProviderPage(Filter filter, Partial<Partial.Authprovider> partial) {
        // The local copy shadows the field, so filter and partial parameters affect only this
        // request.
        WebResource resource = this.resource;
        if (filter != null)
            resource = filter.apply(resource);
        resource = Partial.apply(resource, partial);
        return prepare(resource).get(Page.class);
    }

    public AuthproviderJSON createAuthProvider(AuthproviderJSON entity, Partial<Partial.Authprovider> partial) {
        WebResource resource = Partial.apply(this.resource, partial);
        return prepare(resource).post(AuthproviderJSON.class, entity);
    }

    public AuthproviderJSON getAuthProvider(String id, Partial<Partial.Authprovider> partial) {
        return get(null, id, partial);
    }

    public AuthproviderJSON getAuthProviderByName(String name, Partial<Partial.Authprovider> partial) {
        return get("byname", name, partial);
    }

    public AuthproviderJSON getAuthProviderByUrl(String url, Partial<Partial.Authprovider> partial) {
        return get("byurl", url, partial);
    }

    // Builds base/[byproperty/]key; for example get("byname", "x", p) targets
    // authproviders/byname/x, and a null byproperty targets authproviders/<key>. Only a 404
    // becomes null; any other HTTP error is rethrown to the caller.
    private AuthproviderJSON get(String byproperty, String key, Partial<Partial.Authprovider> partial) {
        WebResource resource = this.resource;
        if (byproperty != null)
            resource = resource.path(byproperty);
        resource = resource.path(key);
        resource = Partial.apply(resource, partial);
        try {
            return prepare(resource).get(AuthproviderJSON.class);
        } catch (UniformInterfaceException ex) {
            if (ex.getResponse().getStatus() ==  Response.Status.NOT_FOUND.getStatusCode())
                return null;
            throw ex;
        }
    }

    public void deleteAuthProvider(String id) {
        prepare(path(id)).delete();
    }

    public void updateAuthProvider(String id, AuthproviderJSON entity) {
        // Update is sent as a POST to the entity path and its response body is discarded.
        prepare(path(id)).post(entity);
    }

    private WebResource path(String id) {
        return resource.path(id);
    }


    public static Filter filter() {
        return new Filter();
    }

    // Sets both Content-Type and Accept to JSON for every request, including GET and DELETE, which
    // carry no body.
    private static WebResource.Builder prepare(WebResource resource) {
        return resource
            .type(MediaType.APPLICATION_JSON_TYPE)
            .accept(MediaType.APPLICATION_JSON_TYPE);
    }

    @SuppressWarnings({"UnusedDeclaration "})
    @XmlRootElement(name = "page")
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Page {
        @XmlElement(name = "prev")
        private String prev;

        @XmlElement(name = "next")
        private String next;

        @XmlElement(name = "count")
        private Integer count;

        @XmlElement(name = "authproviders")
        private List<AuthproviderJSON> authproviders;

        public Page() {
        }

        public String getPrev() {
            return prev;
        }

        public String getNext() {
            return next;
        }

        public Integer getCount() {
            return count;
        }

        public List<AuthproviderJSON> getAuthproviders() {
            // Returns an empty list instead of null when the response had no authproviders
            // element; the fallback is a new list on each call.
            return authproviders != null ? authproviders : new ArrayList<AuthproviderJSON>(0);
        }
    }

    public static class Filter {

        private Integer skip;

        private Integer top;

        /**
         * Keys are case-insensitive, and query() adds rather than replaces, so repeated calls send
         * several query values.
         */
        private MultivaluedMap<String, String> queryParameters = new StringKeyIgnoreCaseMultivaluedMap();

        /**
         * Private, so instances come from AuthProviderClient.filter(); the setters return this for
         * chaining.
         */
        private Filter() {}

        public Filter skip(int amount) {
            this.skip = amount;
            return this;
        }

        public Filter top(int amount) {
            this.top = amount;
            return this;
        }

        public Filter query(String query) {
            if (query != null)
                queryParameters.add("query", query);
            return this;
        }

        private WebResource apply(WebResource resource) {
            resource = queryParam(resource, "$skip", skip);
            resource = queryParam(resource, "$top", top);
            resource = resource.queryParams(queryParameters);
            return resource;
        }

        private WebResource queryParam(WebResource resource, String queryParameterName, Integer value) {
            // Skips null and non-positive values; for example skip(0) adds no $skip parameter, so
            // zero behaves like unset.
            if (value != null && value > 0)
                resource = resource.queryParam(queryParameterName, String.valueOf(value));
            return resource;
        }
    }
}
