/*
 * Stand-in for the accounts and OAuth2 server, for the tests and the example; not part of the
 * library. It keeps its entities in memory as JSON objects and serves them under
 * http://localhost:PORT/rest/. The "fields" parameter is ignored: every field is returned.
 *
 * Start: StubAccountsServer PORT SERVICE_ID SECRET [TARGET [LIFETIME_SECONDS [KEY_VERSION]]]
 */
package accounts;

import com.intellij.hub.auth.basic.BasicAuthToken;
import com.intellij.hub.auth.oauth2.provider.AccessTokenVerifier;
import com.intellij.hub.auth.oauth2.provider.source.LocalDSAPublicKeySource;
import com.intellij.hub.auth.oauth2.provider.verifier.SHA1withDSAVerifier;
import com.intellij.hub.auth.oauth2.token.AccessToken;
import com.intellij.hub.auth.oauth2.token.AccessTokenData;
import com.intellij.hub.core.http.client.Header;
import com.intellij.hub.core.util.IOUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.DSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.DatatypeConverter;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

public final class StubAccountsServer {
  private static final List<String> COLLECTIONS =
      Arrays.asList("users", "usergroups", "authproviders", "services", "roles", "spaces", "resources");
  private static final Pattern ACCESSIBLE = Pattern.compile("accessible\\(for: \\{(.*)\\}, with: \\{(.*)\\}\\)");

  private final ObjectMapper mapper = new ObjectMapper();
  private final Map<String, Map<String, ObjectNode>> store = new LinkedHashMap<String, Map<String, ObjectNode>>();
  private final HttpServer http;
  private final String target;
  private final int lifetimeSeconds;
  private final int keyVersion;
  private final KeyPair keys;
  private final AccessTokenVerifier verifier;
  private int lastId;

  public StubAccountsServer(int port, String serviceId, String secret, String target, int lifetimeSeconds, int keyVersion)
      throws IOException, GeneralSecurityException {
    this.target = target;
    this.lifetimeSeconds = lifetimeSeconds;
    this.keyVersion = keyVersion;
    KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
    generator.initialize(1024);
    keys = generator.generateKeyPair();
    verifier = new AccessTokenVerifier(target, new LocalDSAPublicKeySource((DSAPublicKey) keys.getPublic(), keyVersion));
    for (String collection : COLLECTIONS) {
      store.put(collection, new LinkedHashMap<String, ObjectNode>());
    }
    ObjectNode service = mapper.createObjectNode();
    service.put("id", serviceId);
    service.put("name", serviceId);
    service.put("secret", secret);
    service.put("verified", true);
    store.get("services").put(serviceId, service);

    http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    http.createContext("/rest/", new HttpHandler() {
      @Override
      public void handle(HttpExchange exchange) throws IOException {
        try {
          serve(exchange);
        } catch (RuntimeException e) {
          send(exchange, 400, "text/plain", String.valueOf(e.getMessage()));
        } finally {
          exchange.close();
        }
      }
    });
    http.start();
  }

  public int getPort() {
    return http.getAddress().getPort();
  }

  public String getBaseUrl() {
    return "http://localhost:" + getPort() + "/";
  }

  public String getTarget() {
    return target;
  }

  public void stop() {
    http.stop(0);
  }

  public static void main(String[] args) throws Exception {
    if (args.length < 3) {
      System.err.println("Usage: StubAccountsServer PORT SERVICE_ID SECRET [TARGET [LIFETIME_SECONDS [KEY_VERSION]]]");
      System.exit(2);
    }
    StubAccountsServer server = new StubAccountsServer(Integer.parseInt(args[0]), args[1], args[2],
        args.length > 3 ? args[3] : "accounts", args.length > 4 ? Integer.parseInt(args[4]) : 3600,
        args.length > 5 ? Integer.parseInt(args[5]) : 1);
    System.out.println("Stand-in accounts server at " + server.getBaseUrl());
  }

  private synchronized void serve(HttpExchange exchange) throws IOException {
    String method = exchange.getRequestMethod();
    String rawPath = exchange.getRequestURI().getRawPath().substring("/rest/".length());
    List<String> path = new ArrayList<String>();
    for (String segment : rawPath.split("/")) {
      path.add(decode(segment));
    }
    Map<String, List<String>> query = parseForm(exchange.getRequestURI().getRawQuery());

    if (path.get(0).equals("oauth2")) {
      serveOAuth(exchange, method, path.get(1), query);
      return;
    }
    String authorization = exchange.getRequestHeaders().getFirst(Header.AUTHORIZATION);
    AccessToken token = null;
    if (authorization != null && authorization.startsWith(AccessToken.BEARER_PREFIX)) {
      try {
        token = AccessToken.decodeHeader(authorization);
      } catch (RuntimeException ignore) {
      }
    }
    if (token == null || !verifier.verify(token)) {
      send(exchange, 401, "text/plain", "Unauthorized");
      return;
    }
    JsonNode caller = store.get("services").get(token.getClient());
    if (caller != null && !caller.path("verified").asBoolean()) {
      send(exchange, 403, "text/plain", "Service is not verified");
      return;
    }

    Map<String, ObjectNode> entities = store.get(path.get(0));
    if (entities == null) {
      send(exchange, 404, "text/plain", "Not found");
      return;
    }
    ObjectNode body = null;
    if (method.equals("POST")) {
      String content = IOUtils.readInputStream(exchange.getRequestBody());
      body = content.trim().isEmpty() ? mapper.createObjectNode() : (ObjectNode) mapper.readTree(content);
    }
    JsonNode result;
    if (path.size() == 1) {
      if (method.equals("GET")) {
        result = page(path.get(0), select(path.get(0), entities.values(), query), query);
      } else {
        result = create(entities, body);
      }
    } else if (path.get(1).equals("invite") && path.size() == 2 && method.equals("POST")) {
      result = invite(query);
    } else if (path.get(1).equals("byname") || path.get(1).equals("byurl")) {
      String field = path.get(1).equals("byname") ? "name" : "serverUrl";
      String key = decode(rawPath.substring(path.get(0).length() + path.get(1).length() + 2));
      result = null;
      for (ObjectNode entity : entities.values()) {
        if (key.equals(entity.path(field).getTextValue())) {
          result = entity;
          break;
        }
      }
    } else if (path.size() == 2) {
      result = entities.get(path.get(1));
      if (result != null && method.equals("POST")) {
        ((ObjectNode) result).putAll(body);
      } else if (result != null && method.equals("DELETE")) {
        entities.remove(path.get(1));
      }
    } else {
      result = serveSubCollection(entities.get(path.get(1)), path, method, body, query);
    }

    if (result == null) {
      send(exchange, 404, "text/plain", "Not found");
    } else if (method.equals("DELETE")) {
      send(exchange, 204, null, null);
    } else {
      send(exchange, 200, "application/json", mapper.writeValueAsString(result));
    }
  }

  private void serveOAuth(HttpExchange exchange, String method, String what, Map<String, List<String>> query)
      throws IOException {
    if (what.equals("target")) {
      send(exchange, 200, "text/plain", target);
    } else if (what.equals("key")) {
      send(exchange, 200, "text/plain", keyVersion + "." + DatatypeConverter.printBase64Binary(keys.getPublic().getEncoded()));
    } else if (what.equals("token") && method.equals("GET")) {
      BasicAuthToken credentials = credentials(exchange);
      String error = authenticate(credentials);
      if (error != null) {
        send(exchange, 401, "text/plain", error);
      } else if (!target.equals(first(query, "target"))) {
        send(exchange, 400, "text/plain", "Unknown target");
      } else {
        send(exchange, 200, "text/plain", issueToken(credentials.getUsername()));
      }
    } else if (what.equals("token") && method.equals("POST")) {
      Map<String, List<String>> form = parseForm(IOUtils.readInputStream(exchange.getRequestBody()));
      BasicAuthToken credentials = credentials(exchange);
      String error = authenticate(credentials);
      int code = 400;
      String description = null;
      if (error != null) {
        code = error.equals("invalid_client") ? 401 : 400;
        description = error.equals("invalid_client") ? "Unknown service" : "Wrong service secret";
      } else if (!"client_credentials".equals(first(form, "grant_type"))) {
        error = "unsupported_grant_type";
      } else if (!target.equals(first(form, "scope"))) {
        error = "invalid_scope";
      }
      ObjectNode answer = mapper.createObjectNode();
      if (error == null) {
        answer.put("access_token", issueToken(credentials.getUsername()));
        code = 200;
      } else {
        answer.put("error", error);
        answer.put("error_description", description != null ? description : error);
      }
      send(exchange, code, "application/json", mapper.writeValueAsString(answer));
    } else {
      send(exchange, 404, "text/plain", "Not found");
    }
  }

  /**
   * The request's Basic credentials, or null when it sends none.
   */
  private static BasicAuthToken credentials(HttpExchange exchange) {
    String header = exchange.getRequestHeaders().getFirst(Header.AUTHORIZATION);
    return header == null || !header.startsWith(BasicAuthToken.BASIC_PREFIX) ? null : BasicAuthToken.decodeHeader(header);
  }

  /**
   * Returns null when the credentials name a known service with its secret, else the OAuth2 error
   * code: invalid_client for no credentials or an unknown id, invalid_grant for a wrong secret.
   */
  private String authenticate(BasicAuthToken credentials) {
    JsonNode service = credentials == null ? null : store.get("services").get(credentials.getUsername());
    if (service == null) {
      return "invalid_client";
    }
    return credentials.getPassword().equals(service.path("secret").getTextValue()) ? null : "invalid_grant";
  }

  private String issueToken(String serviceId) {
    AccessTokenData data = new AccessTokenData(lifetimeSeconds, serviceId, null, target);
    try {
      Signature signature = Signature.getInstance(SHA1withDSAVerifier.SIGNATURE_ALGORITHM);
      signature.initSign(keys.getPrivate());
      signature.update(data.getBytes());
      return new AccessToken(data, keyVersion, signature.sign()).encode();
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }

  private ObjectNode create(Map<String, ObjectNode> entities, ObjectNode entity) {
    entities.put(withId(entity).get("id").getTextValue(), entity);
    return entity;
  }

  /**
   * Gives the entity the next free id where it has none.
   */
  private ObjectNode withId(ObjectNode entity) {
    if (entity.path("id").getTextValue() == null) {
      entity.put("id", String.valueOf(++lastId));
    }
    return entity;
  }

  /**
   * A sub-collection is the parent's list field of the same name; userdetails are the user's
   * details and a space's resources are its items.
   */
  private JsonNode serveSubCollection(ObjectNode parent, List<String> path, String method, ObjectNode body,
      Map<String, List<String>> query) {
    if (parent == null) {
      return null;
    }
    String name = path.get(2);
    String field = name.equals("userdetails") ? "details" : name.equals("resources") ? "items" : name;
    if (!parent.has(field)) {
      parent.putArray(field);
    }
    ArrayNode items = (ArrayNode) parent.get(field);
    if (path.size() == 3) {
      if (method.equals("GET")) {
        List<ObjectNode> all = new ArrayList<ObjectNode>();
        for (JsonNode item : items) {
          all.add((ObjectNode) item);
        }
        return page(name, all, query);
      }
      items.add(withId(body));
      return body;
    }
    for (Iterator<JsonNode> it = items.iterator(); it.hasNext(); ) {
      JsonNode item = it.next();
      if (path.get(3).equals(item.path("id").getTextValue())) {
        if (method.equals("DELETE")) {
          it.remove();
        }
        return item;
      }
    }
    return null;
  }

  private JsonNode invite(Map<String, List<String>> query) {
    ArrayNode group = null;
    String groupId = first(query, "group");
    if (groupId != null) {
      ObjectNode found = store.get("usergroups").get(groupId);
      if (found == null) {
        return null;
      }
      group = found.has("users") ? (ArrayNode) found.get("users") : found.putArray("users");
    }
    ArrayNode invited = mapper.createArrayNode();
    List<String> emails = query.containsKey("email") ? query.get("email") : new ArrayList<String>();
    for (String email : emails) {
      ObjectNode user = mapper.createObjectNode();
      user.put("name", email);
      ObjectNode contact = user.putArray("contacts").addObject();
      contact.put("type", "emailJSON");
      contact.put("verified", false);
      contact.put("email", email);
      create(store.get("users"), user);
      invited.add(user);
      if (group != null) {
        ObjectNode member = group.addObject();
        member.put("id", user.get("id").getTextValue());
        member.put("name", email);
      }
    }
    return invited;
  }

  /**
   * The two queries the client builds: users "is: guest", and spaces "accessible(for: {USER},
   * with: {PERMISSION})". Any other query is refused.
   */
  private List<ObjectNode> select(String collection, Iterable<ObjectNode> entities, Map<String, List<String>> query) {
    List<ObjectNode> selected = new ArrayList<ObjectNode>();
    String text = first(query, "query");
    Matcher accessible = text == null ? null : ACCESSIBLE.matcher(text);
    if (text == null) {
      for (ObjectNode entity : entities) {
        selected.add(entity);
      }
    } else if (collection.equals("users") && text.equals("is: guest")) {
      for (ObjectNode entity : entities) {
        if ("guest".equals(entity.path("name").getTextValue())) {
          selected.add(entity);
        }
      }
    } else if (collection.equals("spaces") && accessible.matches()) {
      ObjectNode user = store.get("users").get(accessible.group(1));
      for (JsonNode spaceRole : user == null ? mapper.createArrayNode() : user.path("roles")) {
        ObjectNode role = store.get("roles").get(spaceRole.path("role").path("id").getTextValue());
        ObjectNode space = store.get("spaces").get(spaceRole.path("space").path("id").getTextValue());
        if (role == null || space == null || selected.contains(space)) {
          continue;
        }
        for (JsonNode permission : role.path("permissions")) {
          if (accessible.group(2).equals(permission.path("id").getTextValue())) {
            selected.add(space);
            break;
          }
        }
      }
    } else {
      throw new IllegalArgumentException("Unsupported query: " + text);
    }
    return selected;
  }

  private ObjectNode page(String element, List<ObjectNode> entities, Map<String, List<String>> query) {
    int skip = query.containsKey("$skip") ? Integer.parseInt(first(query, "$skip")) : 0;
    int top = query.containsKey("$top") ? Integer.parseInt(first(query, "$top")) : Integer.MAX_VALUE;
    ObjectNode page = mapper.createObjectNode();
    page.put("count", entities.size());
    ArrayNode list = page.putArray(element);
    for (int i = skip; i < entities.size() && i - skip < top; i++) {
      list.add(entities.get(i));
    }
    return page;
  }

  private static Map<String, List<String>> parseForm(String raw) {
    Map<String, List<String>> form = new LinkedHashMap<String, List<String>>();
    if (raw == null || raw.isEmpty()) {
      return form;
    }
    for (String pair : raw.split("&")) {
      int eq = pair.indexOf('=');
      String key = decode(eq < 0 ? pair : pair.substring(0, eq));
      if (!form.containsKey(key)) {
        form.put(key, new ArrayList<String>());
      }
      form.get(key).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
    }
    return form;
  }

  private static String first(Map<String, List<String>> values, String key) {
    List<String> list = values.get(key);
    return list == null || list.isEmpty() ? null : list.get(0);
  }

  private static String decode(String text) {
    try {
      return URLDecoder.decode(text, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
    byte[] bytes = text == null ? new byte[0] : text.getBytes("UTF-8");
    if (type != null) {
      exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
    }
    boolean noBody = bytes.length == 0 || exchange.getRequestMethod().equals("HEAD");
    exchange.sendResponseHeaders(code, noBody ? -1 : bytes.length);
    OutputStream out = exchange.getResponseBody();
    if (!noBody) {
      out.write(bytes);
    }
    out.close();
  }
}
