/*
 * Fetches an OAuth2 access token by POSTing the given parameters, form-encoded, to oauth2/token
 * under the supplied REST root, with an authorization header built from the constructor's basic
 * credentials. A non-200 reply is read as an error body and turned into OAuth2TokenLoadException;
 * otherwise the access token string is returned. Each call makes a fresh request.
 */
package jetbrains.jetpass.client.accounts;

import com.intellij.hub.auth.basic.BasicAuthToken;
import com.intellij.hub.auth.oauth2.consumer.OAuth2TokenLoadException;
import com.intellij.hub.auth.oauth2.consumer.TokenLoader;
import com.intellij.hub.core.http.client.Header;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import java.util.List;
import java.util.Map;

import javax.ws.rs.core.MediaType;

import jetbrains.jetpass.oauth2.rest.dto.AccessTokenJSON;
import jetbrains.jetpass.oauth2.rest.dto.ErrorJSON;

public class OAuth2AccessTokenLoader implements TokenLoader {

  private final WebResource tokenPath;
  private final Map<String, List<String>> params;
  /**
   * Built once from the credentials, so every load sends the same authorization header.
   */
  private final Header[] headers;

  public OAuth2AccessTokenLoader(WebResource hubRest, Map<String, List<String>> params, BasicAuthToken authToken) {
    this.tokenPath = hubRest.path("oauth2").path("token");
    this.params = params;
    this.headers = new Header[] { Header.authorization(authToken) };
  }

  @Override
  public String loadAccessToken() {
    WebResource.Builder request = tokenPath.accept(MediaType.APPLICATION_JSON_TYPE).type(MediaType.APPLICATION_FORM_URLENCODED_TYPE);
    for (Header header : headers) {
      request.header(header.getName(), header.getValue());
    }
    ClientResponse response = request.post(ClientResponse.class, params);
    int statusCode = response.getStatus();
    // Any status other than 200, including other 2xx codes, is treated as failure and its body is
    // parsed as an ErrorJSON.
    if (statusCode != 200) {
      ErrorJSON error = response.getEntity(ErrorJSON.class);
      throw new OAuth2TokenLoadException(error.getError(), error.getError_description(), error.getError_uri());
    }
    AccessTokenJSON token = response.getEntity(AccessTokenJSON.class);
    return token.getAccess_token();
  }
}
