package jetbrains.jetpass.client.accounts;

import com.intellij.hub.auth.oauth2.consumer.HubTokenSource;
import com.intellij.hub.auth.oauth2.consumer.OAuth2TokenLoadException;
import com.intellij.hub.auth.oauth2.error.OAuthTokenErrorCode;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.UniformInterfaceException;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.config.ClientConfig;
import com.sun.jersey.api.client.config.DefaultClientConfig;
import com.sun.jersey.api.json.JSONConfiguration;
import com.sun.jersey.api.json.JSONJAXBContext;

import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.ext.ContextResolver;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import jetbrains.jetpass.auth.module.core.rest.client.json.CoreuserdetailsJSON;
import jetbrains.jetpass.auth.module.core.rest.client.json.EmailuserdetailsJSON;
import jetbrains.jetpass.auth.module.core.rest.client.json.LoginuserdetailsJSON;
import jetbrains.jetpass.auth.module.core.rest.client.json.PlainpasswordJSON;
import jetbrains.jetpass.auth.module.core.rest.client.json.ShapasswordJSON;
import jetbrains.jetpass.auth.module.jba.rest.client.json.JbadetailsJSON;
import jetbrains.jetpass.auth.module.jira.rest.client.json.JiradetailsJSON;
import jetbrains.jetpass.auth.module.jive.rest.client.json.JivedetailsJSON;
import jetbrains.jetpass.auth.module.ldap.rest.client.json.LdapdetailsJSON;
import jetbrains.jetpass.auth.module.openid.rest.client.json.OpeniddetailsJSON;
import jetbrains.jetpass.rest.dto.EmailJSON;
import jetbrains.jetpass.rest.dto.JabberJSON;
import jetbrains.jetpass.rest.dto.PermissionJSON;
import jetbrains.jetpass.rest.dto.ServiceJSON;
import jetbrains.jetpass.rest.dto.SpaceJSON;
import jetbrains.jetpass.rest.dto.UserJSON;

/**
 * A client that makes requests to remote HUB resources via <em>REST</em> using the Jersey library;
 * requests are authorized through an OAuth2 client filter.
 */
public class AccountsClient {

  /**
   * Default HUB context for JSONJAXBContext
   */
  private static final Set<Class> STATIC_CONTEXT = new HashSet<Class>(12);

  static {
    // Every JAXBContext built by MyContextResolver includes these classes along with the requested
    // one. A new details type must be added here before it can be bound.
    STATIC_CONTEXT.add(EmailJSON.class);
    STATIC_CONTEXT.add(JabberJSON.class);
    STATIC_CONTEXT.add(CoreuserdetailsJSON.class);
    STATIC_CONTEXT.add(LoginuserdetailsJSON.class);
    STATIC_CONTEXT.add(EmailuserdetailsJSON.class);
    STATIC_CONTEXT.add(PlainpasswordJSON.class);
    STATIC_CONTEXT.add(ShapasswordJSON.class);
    STATIC_CONTEXT.add(LdapdetailsJSON.class);
    STATIC_CONTEXT.add(JiradetailsJSON.class);
    STATIC_CONTEXT.add(JivedetailsJSON.class);
    STATIC_CONTEXT.add(JbadetailsJSON.class);
    STATIC_CONTEXT.add(OpeniddetailsJSON.class);
  }

  private String baseURL;
  private Client client;
  private String clientServiceId;

  private WebResource rootResource;

  private OAuthClientFilter authClientFilter;
  private Integer connectTimeout;
  private Integer readTimeout;

  /**
   * Creates a client to remote HUB with the given configuration.
   *
   * @param config  client configuration
   */
  protected AccountsClient(ClientConfig config) {
    // The resolver must be registered before Client.create. The filter gets its own client, which
    // has the resolver but not this filter, so token requests do not pass through the filter.
    config.getClasses().add(MyContextResolver.class);
    client = Client.create(config);
    authClientFilter = new OAuthClientFilter(Client.create(config));
    client.addFilter(authClientFilter);
  }

  /**
   * Creates a client to remote HUB.
   *
   * @param baseUrl the base URI of service
   * @param config  client configuration
   */
  public AccountsClient(String baseUrl, ClientConfig config) {
    this(config);
    // This runs after this(config) because it needs client and authClientFilter to exist.
    setBaseURL(baseUrl);
  }

  public AccountsClient(URL baseUrl, ClientConfig config) {
    this(baseUrl.toString(), config);
  }

  /**
   * Creates a HUB default client with default configured HUB context for
   * JSONJAXBContext and ContextResolver.
   */
  public AccountsClient() {
    this(new DefaultClientConfig());
  }

  /**
   * Creates a HUB default client with default configured HUB context for
   * JSONJAXBContext and ContextResolver.
   * The <em>connectTimeout</em> indicates how long to wait to establish
   * the initial connection with the server. The readTimeout is how long
   * to wait for the server to return data. A value of 0 means that
   * the call will block indefinitely for a given timeout. A null value
   * means that the default value should be used.
   *
   * @param baseURL        base URI for HUB REST services
   * @param connectTimeout connection timeout in millis
   * @param readTimeout    reading timeout in millis
   */
  public AccountsClient(String baseURL, Integer connectTimeout, Integer readTimeout) {
    // Per the javadoc above, null keeps the default timeout and 0 blocks indefinitely. Both values
    // are passed through unchanged.
    this();
    setBaseURL(baseURL);
    setConnectTimeout(connectTimeout);
    setReadTimeout(readTimeout);
  }

  public AccountsClient(URL baseURL, Integer connectTimeout, Integer readTimeout) {
    this(baseURL.toString(), connectTimeout, readTimeout);
  }

  /**
   * Sets the credentials of the service. All subsequent requests will use these
   * credentials to perform OAuth2 authorization.
   *
   * @param serviceId     service instance identifier
   * @param serviceSecret service instance secret
   */
  public void setServiceCredentials(String serviceId, String serviceSecret) {
    // The token source is bound to the current baseURL. Calling setBaseURL afterwards discards
    // these credentials.
    authClientFilter.setTokenSource(createHubTokenSource(serviceId, serviceSecret));
    clientServiceId = serviceId;
  }

  /**
   * Clears the current credentials of the service.
   */
  public void clearServiceCredentials() {
    authClientFilter.setTokenSource(null);
    clientServiceId = null;
  }

  /**
   * Creates a token source for the specified HUB and credentials.
   *
   * @param serviceId     service instance identifier
   * @param serviceSecret service instance secret
   * @return a token source
   */
  public HubTokenSource createHubTokenSource(String serviceId, String serviceSecret) {
    return authClientFilter.createTokenSource(baseURL, serviceId, serviceSecret);
  }

  /**
   * Checks service credentials status under this client.
   *
   * @return validation result
   */
  public ServiceCredentialsValidationResult checkServiceCredentials() {
    // Every flag starts false, and only a step that succeeds raises it.
    boolean registered = false;
    boolean secretValid = false;
    boolean verified = false;
    String message;
    final HubTokenSource tokenSource = authClientFilter.getTokenSource();
    if (tokenSource == null) {
      message = "Service credentials are undefined";
    } else {
      try {
        // Getting a token proves that the id is registered and the secret is accepted.
        tokenSource.get(); // try to obtain an access token
        registered = true;
        secretValid = true;
        try {
          final ServiceJSON theService = getServiceClient().getService(clientServiceId, Partial.service(Partial.Service.VERIFIED));
          // The token was issued but the service lookup found nothing, so registered is taken
          // back.
          if (theService == null) {
            registered = false;
            verified = false;
            message = "Service was not found in HUB";
          } else {
            message = "Service is registered and verified in HUB";
            verified = theService.isVerified();
          }
        } catch (UniformInterfaceException ex) {
          // A 403 means unverified. In that case registered and secretValid stay true and verified
          // stays false.
          if (ex.getResponse().getClientResponseStatus() == ClientResponse.Status.FORBIDDEN) {
            message = "Service is not verified";
          } else {
            message = ex.getMessage();
          }
        }
      } catch (OAuth2TokenLoadException e) {
        // invalid_client means not registered. invalid_grant means the id is known but the secret
        // is wrong, so secretValid stays false.
        if (isInvalidClientError(e.getError(), OAuthTokenErrorCode.INVALID_CLIENT.getASCIICode())) {
          message = "Service is not registered in HUB: " + e.getDescription();
        } else if (isInvalidGrantError(e.getError(), OAuthTokenErrorCode.INVALID_GRANT.getASCIICode())) {
          registered = true;
          message = "Service secret is invalid: " + e.getDescription();
        } else {
          message = e.getError() + ": " + e.getDescription();
        }
      } catch (Exception e) {
        // Any other failure leaves every flag false and reports only the message.
        message = e.getMessage();
      }
    }
    return new ServiceCredentialsValidationResult(message, registered, secretValid, verified);
  }

  public String getBaseURL() {
    return baseURL;
  }

  public void setBaseURL(String baseURL) {
    if (!baseURL.endsWith("/")) {
      baseURL += "/";
    }
    this.baseURL = baseURL;
    rootResource = client.resource(baseURL).path("rest");
    // Credentials are tied to the old URL, so they are dropped and must be set again.
    authClientFilter.setTokenSource(null);
    clientServiceId = null;
  }

  public WebResource getRootResource() {
    // Null until setBaseURL has been called, as after the no-argument constructor.
    if (rootResource == null) {
      throw new IllegalStateException("HUB base URL is not defined");
    }
    return rootResource;
  }

  public Client getClient() {
    return client;
  }

  public Integer getConnectTimeout() {
    return connectTimeout;
  }

  public void setConnectTimeout(Integer connectTimeout) {
    this.connectTimeout = connectTimeout;
    // Both the main client and the token client get the same limit, so token requests follow it
    // too.
    client.setConnectTimeout(connectTimeout);
    authClientFilter.setConnectTimeout(connectTimeout);
  }

  public Integer getReadTimeout() {
    return readTimeout;
  }

  public void setReadTimeout(Integer readTimeout) {
    this.readTimeout = readTimeout;
    client.setReadTimeout(readTimeout);
    authClientFilter.setReadTimeout(readTimeout);
  }

  // Clients

  public UserClient getUserClient() {
    // Each call makes a new client over the shared root. If no base URL was set, rootResource is
    // null here.
    return new UserClient(rootResource);
  }

  public UserGroupClient getUserGroupClient() {
    return new UserGroupClient(rootResource);
  }

  public AuthProviderClient getAuthProviderClient() {
    return new AuthProviderClient(rootResource);
  }

  public ServiceClient getServiceClient() {
    return new ServiceClient(rootResource);
  }

  public RoleClient getRoleClient() {
    return new RoleClient(rootResource);
  }

  public SpaceClient getSpaceClient() {
    return new SpaceClient(rootResource);
  }

  public ResourceClient getSpaceItemClient() {
    return new ResourceClient(rootResource);
  }

  // Helpers

  public String getUserProfileURL(String userId) {
    // The id fills the {userId} template and is encoded by UriBuilder. The other URL helpers below
    // work the same way.
    return UriBuilder.fromUri(getBaseURL()).path("jpapuser").path("{userId}").build(userId).toString();
  }

  public String getGroupURL(String groupId) {
    return UriBuilder.fromUri(getBaseURL()).path("jpapusergroup").path("{groupId}").build(groupId).toString();
  }

  public String getServiceURL(String serviceId, String wikiMessage) {
    UriBuilder builder = UriBuilder.fromUri(getBaseURL());
    builder.path("service").path("{serviceId}");
    // The query parameter is left out entirely when wikiMessage is null.
    if (wikiMessage != null) {
      builder.queryParam("wikiMessage", wikiMessage);
    }
    return builder.build(serviceId).toString();
  }

  public String getSpaceURL(String spaceId) {
    return UriBuilder.fromUri(getBaseURL()).path("jpapspace").path("{spaceId}").build(spaceId).toString();
  }

  public String getRoleURL(String roleId) {
    return UriBuilder.fromUri(getBaseURL()).path("jpaprole").path("{roleId}").build(roleId).toString();
  }

  public UserJSON getGuest(Partial<Partial.User> partial) {
    UserClient userClient = getUserClient();
    UserClient.Page userPage = userClient.getUserPage(UserClient.filter().query("is: guest"), partial);
    List<UserJSON> users = userPage.getUsers();
    // Only the first guest match is returned, or null when there is none.
    return users.isEmpty() ? null : users.get(0);
  }

  public Iterable<SpaceJSON> getAccessibleSpaces(UserJSON user, PermissionJSON permission, Partial<Partial.Space> partial) {
    SpaceClient spaceClient = getSpaceClient();
    // user and permission must be non-null. Their ids are put into the query text as they are.
    String query = String.format("accessible(for: {%s}, with: {%s})", user.getId(), permission.getId());
    SpaceClient.Page spacePage = spaceClient.getSpacePage(SpaceClient.filter().top(-1).query(query), partial);
    return spacePage.getSpaces();
  }

  // implementation

  private static boolean isInvalidClientError(Object actual, Object expected) {
    // Null-safe equality, in which two nulls count as a match.
    return actual != null ? actual.equals(expected) : actual == expected;
  }

  private static boolean isInvalidGrantError(Object actual, Object expected) {
    return actual != null ? actual.equals(expected) : actual == expected;
  }

  // Context resolver

  public static class MyContextResolver implements ContextResolver<JAXBContext> {

    @Override
    public JAXBContext getContext(Class<?> clazz) {
      // JAXB looks up classes through this library's class loader. The caller's loader is restored
      // in finally, even on failure.
      final ClassLoader original = Thread.currentThread().getContextClassLoader();
      try {
        Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
        final int staticSize = STATIC_CONTEXT.size();
        // One slot is added for the requested class. The set's order is not fixed, but the
        // requested class always ends up last.
        Class[] context = new Class[staticSize + 1];
        context = STATIC_CONTEXT.toArray(context);
        context[staticSize] = clazz;
        return new JSONJAXBContext(JSONConfiguration.natural().build(), context);
      } catch (JAXBException e) {
        // If the context cannot be built, the error is printed and null is returned.
        e.printStackTrace();
        return null;
      } finally {
        Thread.currentThread().setContextClassLoader(original);
      }
    }
  }

}
