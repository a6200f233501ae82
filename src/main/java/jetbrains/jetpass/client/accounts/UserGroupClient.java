/*
 * Wraps the remote "usergroups" REST collection in typed Java calls over a Jersey client, sending
 * and receiving JSON bound to the UserGroupJSON, SpaceRoleJSON and UserJSON DTOs. Each call starts
 * from an immutable WebResource, adds path segments and query parameters through Filter.apply and
 * Partial.apply, then sends the request through a JSON-typed builder from prepare. The group-level
 * client hands out RoleClient, SubgroupClient and UserClient, each rooted at one group's id path.
 * Each of these nested clients repeats the same Page, Filter and prepare pattern for its own
 * collection.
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

import jetbrains.jetpass.rest.dto.SpaceRoleJSON;
import jetbrains.jetpass.rest.dto.UserGroupJSON;
import jetbrains.jetpass.rest.dto.UserJSON;

/**
 * @see UserGroupJSON
 */
@SuppressWarnings("WeakerAccess")
public class UserGroupClient {
    /**
     * Base "usergroups" resource, fixed at construction; every request derives a new resource from
     * it, so it never carries filter or partial parameters between calls.
     */
    private WebResource resource;

    /**
     * The root is left untouched; Jersey's path returns a new resource with the segment appended.
     */
    public UserGroupClient(WebResource rootResource) {
        this.resource = rootResource.path("usergroups");
    }

    /**
     * Builds the list URL in a fixed order: filter paging and query parameters first, then
     * Partial's parameters. A null filter sends neither.
     */
    public Page getUserGroupPage(Filter filter, Partial<Partial.UserGroup> partial) {
        WebResource resource = this.resource;

        if (filter != null) {
            resource = filter.apply(resource);
        }

        resource = Partial.apply(resource, partial);

        // A response status of 300 or above surfaces as Jersey's UniformInterfaceException,
        // because no handler is installed here.
        return prepare(resource).get(Page.class);
    }

    /**
     * The partial shapes the URL of the POST, and the created group is read back from the response
     * body.
     */
    public UserGroupJSON createUserGroup(UserGroupJSON entity, Partial<Partial.UserGroup> partial) {
        WebResource resource = Partial.apply(this.resource, partial);

        return prepare(resource).post(UserGroupJSON.class, entity);
    }

    public UserGroupJSON getUserGroup(String id, Partial<Partial.UserGroup> partial) {
        return get(null, id, partial);
    }

    public UserGroupJSON getUserGroupByName(String name, Partial<Partial.UserGroup> partial) {
        return get("byname", name, partial);
    }

    /**
     * Shared lookup: byproperty null gives usergroups/{key}, and "byname" gives
     * usergroups/byname/{key}. The key is used as a raw path segment.
     */
    private UserGroupJSON get(String byproperty, String key, Partial<Partial.UserGroup> partial) {
        WebResource resource = this.resource;

        if (byproperty != null) {
            resource = resource.path(byproperty);
        }

        resource = resource.path(key);
        resource = Partial.apply(resource, partial);

        try {
            return prepare(resource).get(UserGroupJSON.class);
        } catch (UniformInterfaceException ex) {
            // A 404 becomes null, so callers of both lookups can treat "absent" as null, while any
            // other error status is rethrown unchanged.
            if (ex.getResponse().getStatus() == Response.Status.NOT_FOUND.getStatusCode()) {
                return null;
            }

            throw ex;
        }
    }

    /**
     * DELETE on usergroups/{id}; an error status is not caught here.
     */
    public void deleteUserGroup(String id) {
        prepare(path(id)).delete();
    }

    /**
     * The update is sent as a POST to the group's own path, with JSON as the content type from
     * prepare.
     */
    public void updateUserGroup(String id, UserGroupJSON entity) {
        prepare(path(id)).post(entity);
    }

    /**
     * No request is made here; the returned client is bound to usergroups/{id} and adds "roles"
     * itself.
     */
    public RoleClient getRolesClient(String id) {
        return new RoleClient(path(id));
    }

    public SubgroupClient getSubgroupsClient(String id) {
        return new SubgroupClient(path(id));
    }

    public UserClient getUsersClient(String id) {
        return new UserClient(path(id));
    }

    /**
     * Every per-group call and sub-client is addressed through this single id segment under the
     * base resource.
     */
    private WebResource path(String id) {
        return resource.path(id);
    }

    public static Filter filter() {
        return new Filter();
    }

    /**
     * Sets JSON as both the request Content-Type and the Accept type; each nested client repeats
     * this helper.
     */
    private static WebResource.Builder prepare(WebResource resource) {
        return resource.type(MediaType.APPLICATION_JSON_TYPE).accept(MediaType.APPLICATION_JSON_TYPE);
    }

    /**
     * JAXB-bound page of groups. The prev and next fields and the count come from the server and
     * are passed through without interpretation.
     */
    @XmlRootElement(name = "page")
    @XmlAccessorType(XmlAccessType.FIELD)
    @SuppressWarnings("unused")
    public static class Page {
        @XmlElement(name = "prev")
        private String prev;

        @XmlElement(name = "next")
        private String next;

        @XmlElement(name = "count")
        private Integer count;

        @XmlElement(name = "usergroups")
        private List<UserGroupJSON> usergroups;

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
         * Never returns null: a missing list yields a new empty list on each call, and that list
         * is not stored in the page.
         */
        public List<UserGroupJSON> getUsergroups() {
            return usergroups != null ? usergroups : new ArrayList<UserGroupJSON>(0);
        }
    }

    /**
     * Mutable builder collected by the caller and read only inside apply; instances come from
     * filter() because the constructor is private.
     */
    public static class Filter {
        private Integer skip;
        private Integer top;
        /**
         * Case-insensitive keys, so a "Query" key would merge with "query". Repeated query() calls
         * add several values under one key.
         */
        private MultivaluedMap<String, String> queryParameters = new StringKeyIgnoreCaseMultivaluedMap();

        private Filter() {
        }

        /**
         * Stored but only sent if positive: skip(0) or a negative amount leaves $skip off the URL.
         */
        public Filter skip(int amount) {
            this.skip = amount;
            return this;
        }

        public Filter top(int amount) {
            this.top = amount;
            return this;
        }

        /**
         * A null query is ignored, so it is possible to chain query(userInput) without checking
         * first.
         */
        public Filter query(String query) {
            if (query != null) {
                queryParameters.add("query", query);
            }
            return this;
        }

        /**
         * Adds $skip and then $top when positive, then appends the free-form parameters. For
         * example, skip(20).top(10).query("a") gives ?$skip=20&$top=10&query=a.
         */
        private WebResource apply(WebResource resource) {
            resource = queryParam(resource, "$skip", skip);
            resource = queryParam(resource, "$top", top);
            resource = resource.queryParams(queryParameters);

            return resource;
        }

        /**
         * Returns the resource unchanged when the value is null or not positive, which keeps unset
         * paging out of the request.
         */
        private WebResource queryParam(WebResource resource, String queryParameterName, Integer value) {
            if (value != null && value > 0) {
                resource = resource.queryParam(queryParameterName, String.valueOf(value));
            }

            return resource;
        }
    }

    /**
     * Client for usergroups/{id}/roles, built only through getRolesClient so the group id is
     * always fixed in the path.
     */
    public static class RoleClient {
        private WebResource subResource;

        private RoleClient(WebResource idResource) {
            this.subResource = idResource.path("roles");
        }

        /**
         * Same assembly as getUserGroupPage, but with the role Filter and a Partial over SpaceRole
         * fields.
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

        /**
         * Partial's parameters are applied before the id segment is appended. Unlike the group
         * lookup, a 404 is not mapped to null here and propagates as UniformInterfaceException.
         */
        public SpaceRoleJSON getRole(String id, Partial<Partial.SpaceRole> partial) {
            WebResource resource = Partial.apply(this.subResource, partial);

            return prepare(resource.path(id)).get(SpaceRoleJSON.class);
        }

        /**
         * DELETE on roles/{id} under the bound group, sent with the JSON content type and Accept
         * header from prepare.
         */
        public void removeRole(String id) {
            prepare(this.subResource.path(id)).delete();
        }

        private static WebResource.Builder prepare(WebResource resource) {
            return resource.type(MediaType.APPLICATION_JSON_TYPE).accept(MediaType.APPLICATION_JSON_TYPE);
        }

        public static Filter filter() {
            return new Filter();
        }

        /**
         * Role page whose list element is named "roles"; otherwise it matches the group page.
         */
        @XmlRootElement(name = "page")
        @XmlAccessorType(XmlAccessType.FIELD)
        @SuppressWarnings("unused")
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
             * Null-safe like the other page getters: an absent roles list yields a fresh empty
             * list.
             */
            public List<SpaceRoleJSON> getRoles() {
                return roles != null ? roles : new ArrayList<SpaceRoleJSON>(0);
            }
        }

        /**
         * Paging-only filter: there is no query method, so apply sends just $skip and $top when
         * they are positive.
         */
        public static class Filter {
            private Integer skip;
            private Integer top;
            private MultivaluedMap<String, String> queryParameters = new StringKeyIgnoreCaseMultivaluedMap();

            private Filter() {
            }

            public Filter skip(int amount) {
                this.skip = amount;
                return this;
            }

            public Filter top(int amount) {
                this.top = amount;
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
    }

    /**
     * Client for usergroups/{id}/subgroups, built only through getSubgroupsClient. It reads and
     * writes the subgroups as UserGroupJSON.
     */
    public static class SubgroupClient {
        private WebResource subResource;

        private SubgroupClient(WebResource idResource) {
            this.subResource = idResource.path("subgroups");
        }

        public Page getSubgroupPage(Filter filter, Partial<Partial.UserGroup> partial) {
            WebResource resource = this.subResource;

            if (filter != null) {
                resource = filter.apply(resource);
            }

            resource = Partial.apply(resource, partial);

            return prepare(resource).get(Page.class);
        }

        /**
         * POSTs the subgroup entity to the subgroups collection and returns the entity decoded
         * from the response.
         */
        public UserGroupJSON addSubgroup(UserGroupJSON entity, Partial<Partial.UserGroup> partial) {
            WebResource resource = Partial.apply(this.subResource, partial);

            return prepare(resource).post(UserGroupJSON.class, entity);
        }

        /**
         * Errors, a 404 included, propagate as UniformInterfaceException rather than becoming
         * null.
         */
        public UserGroupJSON getSubgroup(String id, Partial<Partial.UserGroup> partial) {
            WebResource resource = Partial.apply(this.subResource, partial);

            return prepare(resource.path(id)).get(UserGroupJSON.class);
        }

        public void removeSubgroup(String id) {
            prepare(this.subResource.path(id)).delete();
        }

        private static WebResource.Builder prepare(WebResource resource) {
            return resource.type(MediaType.APPLICATION_JSON_TYPE).accept(MediaType.APPLICATION_JSON_TYPE);
        }

        public static Filter filter() {
            return new Filter();
        }

        /**
         * Subgroup page whose list element is named "subgroups".
         */
        @XmlRootElement(name = "page")
        @XmlAccessorType(XmlAccessType.FIELD)
        @SuppressWarnings("unused")
        public static class Page {
            @XmlElement(name = "prev")
            private String prev;

            @XmlElement(name = "next")
            private String next;

            @XmlElement(name = "count")
            private Integer count;

            @XmlElement(name = "subgroups")
            private List<UserGroupJSON> subgroups;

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
             * Returns a new empty list when the server sent no subgroups.
             */
            public List<UserGroupJSON> getSubgroups() {
                return subgroups != null ? subgroups : new ArrayList<UserGroupJSON>(0);
            }
        }

        /**
         * Same positive-only $skip and $top handling as the role filter.
         */
        public static class Filter {
            private Integer skip;
            private Integer top;
            private MultivaluedMap<String, String> queryParameters = new StringKeyIgnoreCaseMultivaluedMap();

            private Filter() {
            }

            public Filter skip(int amount) {
                this.skip = amount;
                return this;
            }

            public Filter top(int amount) {
                this.top = amount;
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
    }

    /**
     * Client for usergroups/{id}/users, built only through getUsersClient, with user data bound to
     * UserJSON.
     */
    public static class UserClient {
        private WebResource subResource;

        private UserClient(WebResource idResource) {
            this.subResource = idResource.path("users");
        }

        public Page getUserPage(Filter filter, Partial<Partial.User> partial) {
            WebResource resource = this.subResource;

            if (filter != null) {
                resource = filter.apply(resource);
            }

            resource = Partial.apply(resource, partial);

            return prepare(resource).get(Page.class);
        }

        /**
         * POSTs the user to the group's users collection; the returned UserJSON is whatever the
         * server echoes back.
         */
        public UserJSON addUser(UserJSON entity, Partial<Partial.User> partial) {
            WebResource resource = Partial.apply(this.subResource, partial);

            return prepare(resource).post(UserJSON.class, entity);
        }

        /**
         * Same ordering as getRole: Partial's parameters first, then the user id segment. A 404 is
         * not caught.
         */
        public UserJSON getUser(String id, Partial<Partial.User> partial) {
            WebResource resource = Partial.apply(this.subResource, partial);

            return prepare(resource.path(id)).get(UserJSON.class);
        }

        /**
         * DELETE on users/{id} under the group.
         */
        public void removeUser(String id) {
            prepare(this.subResource.path(id)).delete();
        }

        private static WebResource.Builder prepare(WebResource resource) {
            return resource.type(MediaType.APPLICATION_JSON_TYPE).accept(MediaType.APPLICATION_JSON_TYPE);
        }

        public static Filter filter() {
            return new Filter();
        }

        /**
         * User page whose list element is named "users".
         */
        @XmlRootElement(name = "page")
        @XmlAccessorType(XmlAccessType.FIELD)
        @SuppressWarnings("unused")
        public static class Page {
            @XmlElement(name = "prev")
            private String prev;

            @XmlElement(name = "next")
            private String next;

            @XmlElement(name = "count")
            private Integer count;

            @XmlElement(name = "users")
            private List<UserJSON> users;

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
             * An absent users list yields a new empty list on each call.
             */
            public List<UserJSON> getUsers() {
                return users != null ? users : new ArrayList<UserJSON>(0);
            }
        }

        /**
         * For example, skip(0).top(5) sends only $top=5, because a zero skip is dropped in
         * queryParam.
         */
        public static class Filter {
            private Integer skip;
            private Integer top;
            private MultivaluedMap<String, String> queryParameters = new StringKeyIgnoreCaseMultivaluedMap();

            private Filter() {
            }

            public Filter skip(int amount) {
                this.skip = amount;
                return this;
            }

            public Filter top(int amount) {
                this.top = amount;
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
    }
}
