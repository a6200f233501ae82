/*
 * Jersey client filter that adds an authorization header from a HubTokenSource to each outgoing
 * request, when one has been set, before passing the request down the filter chain.
 * createTokenSource builds such a source: it asks the hub's rest/oauth2/target endpoint for a
 * scope, then wires a client_credentials form and the service credentials into an
 * OAuth2AccessTokenLoader. The returned source is not stored; callers must pass it to
 * setTokenSource before the filter uses it.
 */
package jetbrains.jetpass.client.accounts;

import com.intellij.hub.auth.basic.BasicAuthToken;
import com.intellij.hub.auth.oauth2.consumer.HubTokenSource;
import com.intellij.hub.core.http.client.Header;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientRequest;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.filter.ClientFilter;
import com.sun.jersey.api.representation.Form;

public class OAuthClientFilter extends ClientFilter {
  private Client oauthAPIClient;
  private HubTokenSource tokenSource;

  public OAuthClientFilter(Client oauthAPIClient) {
    this.oauthAPIClient = oauthAPIClient;
  }

  public HubTokenSource getTokenSource() {
    return tokenSource;
  }

  public void setTokenSource(HubTokenSource tokenSource) {
    this.tokenSource = tokenSource;
  }

  public HubTokenSource createTokenSource(String hubBaseURL, String serviceId, String serviceSecret) {
    if (serviceId == null || serviceId.length() == 0) {
      throw new IllegalArgumentException("Service ID can't be empty");
    }
    if (serviceSecret == null || serviceSecret.length() == 0) {
      throw new IllegalArgumentException("Service Secret can't be empty");
    }

    if (hubBaseURL.endsWith("/")) {
      hubBaseURL = hubBaseURL.substring(0, hubBaseURL.length() - 1);
    }

    WebResource hubResource = oauthAPIClient.resource(hubBaseURL).path("rest");
    // A network call made at creation time through oauthAPIClient; its response body becomes the
    // token scope.
    String target = hubResource.path("oauth2").path("target").get(String.class);

    Form form = new Form();
    form.putSingle("grant_type", "client_credentials");
    form.putSingle("scope", target);

    return new HubTokenSource(
        new OAuth2AccessTokenLoader(hubResource, form, new BasicAuthToken(serviceId, serviceSecret)));
  }

  /**
   * Applies to oauthAPIClient, which carries the target lookup and the token requests built here.
   */
  public void setConnectTimeout(Integer connectTimeout) {
    oauthAPIClient.setConnectTimeout(connectTimeout);
  }

  public void setReadTimeout(Integer readTimeout) {
    oauthAPIClient.setReadTimeout(readTimeout);
  }

  @Override
  public ClientResponse handle(ClientRequest request) throws ClientHandlerException {
    // Without a token source, requests pass through unchanged; putSingle replaces any existing
    // header of the same name rather than adding a second one.
    if (tokenSource != null) {
      Header authHeader = Header.authorization(tokenSource.get());
      request.getHeaders().putSingle(authHeader.getName(), authHeader.getValue());
    }
    return getNext().handle(request);
  }
}
