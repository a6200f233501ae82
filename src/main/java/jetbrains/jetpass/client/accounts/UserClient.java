/*
 * Wraps a REST users collection in Java calls through the Jersey 1 client. Every request starts
 * from the users resource set in the constructor, adds path segments and query parameters, and
 * then goes through prepare so it sends and expects JSON. Listing calls apply an optional Filter
 * first, for $skip, $top and search parameters, and then a Partial; single-entity calls apply only
 * the Partial. Nested clients for a user's details, roles and groups are built from users/{id} and
 * repeat the same pattern, each with its own Filter, Page and prepare. The only mutable state is
 * the settings inside a Filter.
 */
package jetbrains.jetpass.client.accounts;

import com.sun.jersey.api.client.GenericType;
import com.sun.jersey.api.client.UniformInterfaceException;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.core.util.MultivaluedMapImpl;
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

import jetbrains.jetpass.rest.dto.DetailsJSON;
import jetbrains.jetpass.rest.dto.SpaceRoleJSON;
import jetbrains.jetpass.rest.dto.UserGroupJSON;
import jetbrains.jetpass.rest.dto.UserJSON;

public class UserClient {

    /**
     * Base users resource, set once. Jersey's path and queryParam return new WebResource objects,
     * so methods build on it without ever changing it.
     */
    private WebResource resource;

    public UserClient(WebResource rootResource) {
        // Appends the users segment, so a root ending in /api targets /api/users.
        this.resource = rootResource.path("users");
    }

    /**
     * Retrieves paginated list of Users.
     *
     * @return <code>Page</code> with list of <code>UserJSON</code>
     */
    public Page getUserPage(Filter filter, Partial<Partial.User> partial) {
        // A local copy keeps filter and partial parameters out of the shared field, so one call's
        // parameters never reach the next call.
        WebResource resource = this.resource;
        // A null filter means the request carries no paging or search parameters.
        if (filter != null) {
            resource = filter.apply(resource);
        }
        // Partial parameters are added after the filter's $skip, $top and query parameters.
        resource = Partial.apply(resource, partial);
        // Jersey turns the JSON body into a Page; for a typed get, a non-success status raises
        // UniformInterfaceException instead.
        return prepare(resource).get(Page.class);
    }

    /**
     * Creates a User with the specified User Profile Details.
     *
     * @param entity new user details
     * @return <code>UserJSON</code> for newly created User
     */
    public UserJSON createUser(UserJSON entity, Partial<Partial.User> partial) {
        WebResource resource = Partial.apply(this.resource, partial);
        // Because prepare sets the JSON content type, the entity is sent as a JSON body, and the
        // server's reply is read as the created UserJSON.
        return prepare(resource).post(UserJSON.class, entity);
    }

    public UserJSON getUser(String id, Partial<Partial.User> partial) {
        // A null byproperty gives the plain users/{id} path, and a missing user yields null
        // instead of an exception.
        return get(null, id, partial);
    }

    /**
     * Returns <code>null</code> if the server answers 404 Not Found.
     */
    private UserJSON get(String byproperty, String key, Partial<Partial.User> partial) {
        WebResource resource = this.resource;
        if (byproperty != null) {
            resource = resource.path(byproperty);
        }
        resource = resource.path(key);
        resource = Partial.apply(resource, partial);
        try {
            return prepare(resource).get(UserJSON.class);
        } catch (UniformInterfaceException ex) {
            // Only 404 is turned into null. Any other error status, such as 403 or 500, is
            // rethrown unchanged to the caller.
            if (ex.getResponse().getStatus() == Response.Status.NOT_FOUND.getStatusCode()) {
                return null;
            }
            throw ex;
        }
    }

    /**
     * Deletes User account.
     *
     * @param id the Id of User to delete.
     */
    public void deleteUser(String id) {
        // Sends DELETE to users/{id} with no partial, and no response body is read.
        prepare(path(id)).delete();
    }

    /**
     * Updates User Details.
     *
     * @param id the Id of User to update.
     * @param entity new user details
     */
    public void updateUser(String id, UserJSON entity) {
        // Updates with POST to users/{id}, not PUT. No response type is given, so no result body
        // is returned to the caller.
        prepare(path(id)).post(entity);
    }

    /**
     * Invites users with the specified emails, optionally into a group.
     *
     * @param email emails of the users being invited
     * @return list of <code>UserJSON</code>
     */
    public List<UserJSON> invite(List<String> email, String group, Partial<Partial.User> partial) {
        WebResource resource = Partial.apply(this.resource, partial);

        // Despite its name, this map is attached as query parameters on the invite request, not as
        // a form body.
        MultivaluedMapImpl formParams = new MultivaluedMapImpl();
        if (email != null) {
            // Each address becomes a separate value of the same key, so ["a", "b"] produces
            // ?email=a&email=b. A null list adds no email parameter at all.
            for (String address : email) {
                formParams.add("email", String.valueOf(address));
            }
        }
        // The group parameter is sent only when a group is given.
        if (group != null) formParams.add("group", group);

        // The anonymous GenericType subclass keeps the List<UserJSON> element type at runtime, so
        // Jersey can read the JSON array into typed users.
        return prepare(resource.path("invite").queryParams(formParams)).post(new GenericType<List<UserJSON>>() {});
    }

    /**
     * Each nested client is rooted at users/{id}. Creating one sends no request and does not check
     * that the user exists.
     */
    public UserDetailClient getUserdetailsClient(String id) {
        return new UserDetailClient(this.path(id));
    }

    public RoleClient getRolesClient(String id) {
        return new RoleClient(this.path(id));
    }

    public GroupClient getGroupsClient(String id) {
        return new GroupClient(this.path(id));
    }

    private WebResource path(String id) {
        return resource.path(id);
    }

    /**
     * Filter's constructor is private, so this is the only way callers outside the class obtain
     * one.
     */
    public static Filter filter() {
        return new Filter();
    }

    /**
     * Helper filter for <code>GET /users</code>
     */
    public static class Filter {

        /**
         * Both stay null until set. A null or non-positive value is left out of the request.
         */
        private Integer skip;
        private Integer top;
        /**
         * Keys are compared case-insensitively, and each query call adds another value under the
         * same key.
         */
        private MultivaluedMap<String, String> queryParameters = new StringKeyIgnoreCaseMultivaluedMap();

        private Filter() {
        }

        /**
         * Fluent setter; a later call overwrites the earlier value. filter().skip(40).top(20)
         * produces $skip=40&$top=20.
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
            // A null query is ignored. query("a").query("b") sends both, as query=a&query=b.
            if (query != null) queryParameters.add("query", query);
            return this;
        }

        /**
         * Parameters are added in a fixed order: $skip, then $top, then the query values. Each
         * step reassigns the resource because Jersey returns new instances.
         */
        private WebResource apply(WebResource resource) {
            resource = queryParam(resource, "$skip", skip);
            resource = queryParam(resource, "$top", top);
            resource = resource.queryParams(queryParameters);

            return resource;
        }

        private WebResource queryParam(WebResource resource, String queryParameterName, Integer value) {
            // Zero counts as unset: skip(0) and top(-5) both add nothing. A positive value is sent
            // as decimal text.
            if (value != null && value > 0) {
                resource = resource.queryParam(queryParameterName, String.valueOf(value));
            }
            return resource;
        }
    }

    /**
     * JAXB reads the response fields directly, mapping the page element's prev, next, count and
     * users children.
     */
    @XmlRootElement(name = "page")
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Page {

        @XmlElement(name = "prev") private String prev;
        @XmlElement(name = "next") private String next;
        /**
         * Stays null when the server omits count; callers must check before unboxing.
         */
        @XmlElement(name = "count") private Integer count;
        @XmlElement(name = "users") private List<UserJSON> users;

        public String getPrev() {
            return prev;
        }

        public String getNext() {
            return next;
        }

        public Integer getCount() {
            return count;
        }

        public List<UserJSON> getUsers() {
            // When no users element arrived, a new empty list is returned on every call, so items
            // added to it are not kept in the page.
            return users != null ? users : new ArrayList<UserJSON>(0);
        }
    }

    /**
     * Sets both Content-Type and Accept to JSON. GET and DELETE requests send no body, so for them
     * only Accept matters.
     */
    private static WebResource.Builder prepare(WebResource resource) {
        return resource.type(MediaType.APPLICATION_JSON_TYPE).accept(MediaType.APPLICATION_JSON_TYPE);
    }


    /**
     * Client for users/{id}/userdetails. Its nested Filter, Page and prepare shadow the outer
     * types of the same names.
     */
    public static class UserDetailClient {

        private WebResource subResource;

        private UserDetailClient(final WebResource idResource) {
            this.subResource = idResource.path("userdetails");
        }

        /**
         * Same flow as getUserPage: filter first, then partial, then a GET. The result is this
         * client's Page, which reads a userdetails list.
         */
        public Page getUserDetailPage(Filter filter, Partial<Partial.Details> partial) {
            WebResource resource = this.subResource;
            if (filter != null) {
                resource = filter.apply(resource);
            }
            resource = Partial.apply(resource, partial);
            return prepare(resource).get(Page.class);
        }

        public DetailsJSON addUserDetail(DetailsJSON entity, Partial<Partial.Details> partial) {
            // Posts the new detail to the userdetails collection and returns the server's JSON
            // reply as DetailsJSON.
            WebResource resource = Partial.apply(this.subResource, partial);
            return prepare(resource).post(DetailsJSON.class, entity);
        }

        public DetailsJSON getUserDetail(String id, Partial<Partial.Details> partial) {
            // The partial's parameters are added to the collection resource before the id segment
            // is appended.
            WebResource resource = Partial.apply(this.subResource, partial);
            // Unlike UserClient.getUser, a 404 is not turned into null; it reaches the caller as
            // UniformInterfaceException.
            return prepare(resource.path(id)).get(DetailsJSON.class);
        }

        public void removeUserDetail(String id) {
            prepare(this.subResource.path(id)).delete();
        }

        public static Filter filter() {
            return new Filter();
        }

        /**
         * Same shape as the outer Page, except the list is read from the userdetails element.
         */
        @XmlRootElement(name = "page")
        @XmlAccessorType(XmlAccessType.FIELD)
        public static class Page {

            @XmlElement(name = "prev") private String prev;
            @XmlElement(name = "next") private String next;
            @XmlElement(name = "count") private Integer count;
            @XmlElement(name = "userdetails") private List<DetailsJSON> userdetails;

            public String getPrev() {
                return prev;
            }

            public String getNext() {
                return next;
            }

            public Integer getCount() {
                return count;
            }

            public List<DetailsJSON> getUserdetails() {
                // Returns a fresh empty list when the element was absent, so callers never get
                // null.
                return userdetails != null ? userdetails : new ArrayList<DetailsJSON>(0);
            }
        }

        /**
         * Same paging rules as UserClient.Filter: values of zero or less are left out of the
         * request.
         */
        public static class Filter {

            private Integer skip;
            private Integer top;
            private MultivaluedMap<String, String> queryParameters = new StringKeyIgnoreCaseMultivaluedMap();

            private Filter() {
            }

            public Filter skip(final int amount) {
                skip = amount;
                return this;
            }

            public Filter top(final int amount) {
                top = amount;
                return this;
            }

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

        private static WebResource.Builder prepare(WebResource resource) {
            return resource.type(MediaType.APPLICATION_JSON_TYPE).accept(MediaType.APPLICATION_JSON_TYPE);
        }
    }


    /**
     * Client for users/{id}/roles, following the same pattern as UserDetailClient but with
     * SpaceRoleJSON entities.
     */
    public static class RoleClient {

        private WebResource subResource;

        private RoleClient(final WebResource idResource) {
            this.subResource = idResource.path("roles");
        }

        /**
         * The filter is applied first and then the partial; the response is read into this
         * client's Page of roles.
         */
        public Page getRolePage(Filter filter, Partial<Partial.SpaceRole> partial) {
            WebResource resource = this.subResource;
            if (filter != null) {
                resource = filter.apply(resource);
            }
            resource = Partial.apply(resource, partial);
            return prepare(resource).get(Page.class);
        }

        public SpaceRoleJSON addRole(SpaceRoleJSON entity, Partial<Partial.SpaceRole> partial) {
            WebResource resource = Partial.apply(this.subResource, partial);
            return prepare(resource).post(SpaceRoleJSON.class, entity);
        }

        public SpaceRoleJSON getRole(String id, Partial<Partial.SpaceRole> partial) {
            WebResource resource = Partial.apply(this.subResource, partial);
            // A missing role produces a UniformInterfaceException, not null.
            return prepare(resource.path(id)).get(SpaceRoleJSON.class);
        }

        public void removeRole(String id) {
            prepare(this.subResource.path(id)).delete();
        }

        public static Filter filter() {
            return new Filter();
        }

        /**
         * The role list is read from the roles element; every other field matches the other pages.
         */
        @XmlRootElement(name = "page")
        @XmlAccessorType(XmlAccessType.FIELD)
        public static class Page {

            @XmlElement(name = "prev") private String prev;
            @XmlElement(name = "next") private String next;
            @XmlElement(name = "count") private Integer count;
            @XmlElement(name = "roles") private List<SpaceRoleJSON> roles;

            public String getPrev() {
                return prev;
            }

            public String getNext() {
                return next;
            }

            public Integer getCount() {
                return count;
            }

            public List<SpaceRoleJSON> getRoles() {
                return roles != null ? roles : new ArrayList<SpaceRoleJSON>(0);
            }
        }

        /**
         * Same paging rules: skip and top are sent only when they are positive.
         */
        public static class Filter {

            private Integer skip;
            private Integer top;
            private MultivaluedMap<String, String> queryParameters = new StringKeyIgnoreCaseMultivaluedMap();

            private Filter() {
            }

            public Filter skip(final int amount) {
                skip = amount;
                return this;
            }

            public Filter top(final int amount) {
                top = amount;
                return this;
            }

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

        private static WebResource.Builder prepare(WebResource resource) {
            return resource.type(MediaType.APPLICATION_JSON_TYPE).accept(MediaType.APPLICATION_JSON_TYPE);
        }
    }

    /**
     * Client for users/{id}/groups, with UserGroupJSON entities and its own Filter, Page and
     * prepare.
     */
    public static class GroupClient {

        private WebResource subResource;

        private GroupClient(final WebResource idResource) {
            this.subResource = idResource.path("groups");
        }

        /**
         * Same flow as the other listing calls: filter first, then partial, then a GET into this
         * client's Page.
         */
        public Page getGroupPage(Filter filter, Partial<Partial.UserGroup> partial) {
            WebResource resource = this.subResource;
            if (filter != null) {
                resource = filter.apply(resource);
            }
            resource = Partial.apply(resource, partial);
            return prepare(resource).get(Page.class);
        }

        public UserGroupJSON addGroup(UserGroupJSON entity, Partial<Partial.UserGroup> partial) {
            WebResource resource = Partial.apply(this.subResource, partial);
            return prepare(resource).post(UserGroupJSON.class, entity);
        }

        public UserGroupJSON getGroup(String id, Partial<Partial.UserGroup> partial) {
            WebResource resource = Partial.apply(this.subResource, partial);
            // The partial is applied before the id segment is appended, and a 404 surfaces as
            // UniformInterfaceException.
            return prepare(resource.path(id)).get(UserGroupJSON.class);
        }

        public void removeGroup(String id) {
            prepare(this.subResource.path(id)).delete();
        }

        public static Filter filter() {
            return new Filter();
        }

        /**
         * The group list is read from the groups element under the same page root.
         */
        @XmlRootElement(name = "page")
        @XmlAccessorType(XmlAccessType.FIELD)
        public static class Page {

            @XmlElement(name = "prev") private String prev;
            @XmlElement(name = "next") private String next;
            @XmlElement(name = "count") private Integer count;
            @XmlElement(name = "groups") private List<UserGroupJSON> groups;

            public String getPrev() {
                return prev;
            }

            public String getNext() {
                return next;
            }

            public Integer getCount() {
                return count;
            }

            public List<UserGroupJSON> getGroups() {
                // Returns a fresh empty list when no groups came back, so callers never get null.
                return groups != null ? groups : new ArrayList<UserGroupJSON>(0);
            }
        }

        /**
         * Same paging rules: skip and top are sent only when positive, in the order $skip then
         * $top.
         */
        public static class Filter {

            private Integer skip;
            private Integer top;
            private MultivaluedMap<String, String> queryParameters = new StringKeyIgnoreCaseMultivaluedMap();

            private Filter() {
            }

            public Filter skip(final int amount) {
                skip = amount;
                return this;
            }

            public Filter top(final int amount) {
                top = amount;
                return this;
            }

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

        /**
         * Each nested client has its own copy of prepare, so all requests here also send and
         * accept JSON.
         */
        private static WebResource.Builder prepare(WebResource resource) {
            return resource.type(MediaType.APPLICATION_JSON_TYPE).accept(MediaType.APPLICATION_JSON_TYPE);
        }
    }
}
