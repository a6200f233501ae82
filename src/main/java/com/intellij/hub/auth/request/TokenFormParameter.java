/*
 * Builds a map from form parameter names to lists of values, starting from the grant type and
 * collecting any number of scope values under one key. For example,
 * type("password").scope("a").scope("b").build() gives {grant_type=[password], scope=[a, b]}.
 */
package com.intellij.hub.auth.request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TokenFormParameter {

  public static final String GRANT_TYPE = "grant_type";
  public static final String SCOPE = "scope";

  public static final String USERNAME = "username";
  public static final String PASSWORD = "password";
  public static final String CODE = "code";
  public static final String REDIRECT_URI = "redirect_uri";

  public static ParameterBuilder type(String grantType) {
    return new ParameterBuilder().append(GRANT_TYPE, grantType);
  }

  public static class ParameterBuilder {

    private Map<String, List<String>> params = new HashMap<String, List<String>>(2);

    private ParameterBuilder() {
    }

    /**
     * Replaces any list already stored under key.
     */
    private ParameterBuilder append(String key, String value){
      // mutable list so that further scopes can be added
      params.put(key, new ArrayList<String>(Arrays.asList(value)));
      return this;
    }

    /**
     * Adds to the existing scope list when there is one, so repeated calls keep their values in
     * call order.
     */
    public ParameterBuilder scope(String value) {
      List<String> scope = params.get(SCOPE);

      if (scope != null) {
        scope.add(value);
        return this;
      } else {
        return append(SCOPE, value);
      }
    }

    /**
     * Swaps in a fresh empty map, so later scope() calls cannot change the returned map, and a
     * second build() returns an empty map with no grant_type.
     */
    public Map<String, List<String>> build() {
      Map<String, List<String>> map = params;
      params = new HashMap<String, List<String>>(2);
      return map;
    }
  }
}
