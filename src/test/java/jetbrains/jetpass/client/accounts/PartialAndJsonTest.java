/*
 * Tests three pieces of client-side behaviour. First, Partial builds a "fields" query expression
 * and attaches it to a Jersey WebResource. Second, the JSON context from AccountsClient's resolver
 * round-trips a UserJSON whose lists hold subclasses. Third, the details DTOs print a fixed text
 * form.
 */
package jetbrains.jetpass.client.accounts;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.json.JSONJAXBContext;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;

import jetbrains.jetpass.auth.module.core.rest.client.json.CoreuserdetailsJSON;
import jetbrains.jetpass.auth.module.core.rest.client.json.PlainpasswordJSON;
import jetbrains.jetpass.auth.module.ldap.rest.client.json.LdapdetailsJSON;
import jetbrains.jetpass.rest.dto.ContactJSON;
import jetbrains.jetpass.rest.dto.DetailsJSON;
import jetbrains.jetpass.rest.dto.EmailJSON;
import jetbrains.jetpass.rest.dto.ServiceJSON;
import jetbrains.jetpass.rest.dto.UserJSON;

import org.junit.Test;

import static org.junit.Assert.*;

public class PartialAndJsonTest {

  @Test
  public void partialBuildsAFieldsExpressionAndAppliesIt() {
    // The expected query below shows how nesting is written: a selector with one field becomes
    // name/child (avatar/pictureUrl), and one with several becomes name(a,b)
    // (roles(id,role/name)).
    Partial<Partial.User> partial = Partial.user(Partial.User.ID, Partial.User.AVATAR(Partial.Avatar.PICTURE_URL),
        Partial.User.ROLES(Partial.SpaceRole.ID, Partial.SpaceRole.ROLE(Partial.Role.NAME)),
        Partial.User.DETAILS(Partial.Coreuserdetails.PASSWORD()));
    WebResource resource = Client.create().resource("http://localhost/rest/users");
    assertEquals("fields=id,avatar/pictureUrl,roles(id,role/name),details/password",
        Partial.apply(resource, partial).getURI().getQuery());
    // With no fields at all, user() is expected to give null rather than an empty expression.
    assertNull(Partial.user());
    // When there is nothing to add, the very same resource object must come back, both for a null
    // partial and for an empty expression.
    assertSame(resource, Partial.apply(resource, null));
    assertSame(resource, Partial.apply(resource, new Partial<Partial.User>("")));
  }

  @Test
  public void entitiesKeepTheirSubtypesThroughTheClientContext() throws Exception {
    // The cast requires the resolver to return a JSONJAXBContext for UserJSON.
    JSONJAXBContext context = (JSONJAXBContext) new AccountsClient.MyContextResolver().getContext(UserJSON.class);
    UserJSON user = new UserJSON();
    user.setName("ann");
    user.setBanned(false);
    LdapdetailsJSON ldap = new LdapdetailsJSON();
    ldap.setUserid("ann1");
    // The lists are typed by base classes, so the round trip passes only if the JSON keeps enough
    // to rebuild LdapdetailsJSON and EmailJSON; otherwise the casts below fail.
    user.setDetails(Arrays.<DetailsJSON>asList(ldap));
    EmailJSON email = new EmailJSON();
    email.setEmail("ann@example.com");
    email.setVerified(true);
    user.setContacts(Arrays.<ContactJSON>asList(email));

    StringWriter json = new StringWriter();
    context.createJSONMarshaller().marshallToJSON(user, json);
    UserJSON back = context.createJSONUnmarshaller().unmarshalFromJSON(new StringReader(json.toString()), UserJSON.class);

    assertEquals("ann", back.getName());
    assertEquals("ann1", ((LdapdetailsJSON) back.getDetails().get(0)).getUserid());
    assertEquals("ann@example.com", ((EmailJSON) back.getContacts().get(0)).getEmail());
    // Comparing the text forms checks every set field, not just the three read above.
    assertEquals(user.toString(), back.toString());
  }

  @Test
  public void detailsTextFormListsSetFieldsParentFirst() {
    CoreuserdetailsJSON details = new CoreuserdetailsJSON();
    details.setEnabled(true);
    details.setEmail("a@b");
    PlainpasswordJSON password = new PlainpasswordJSON();
    password.setValue("pw");
    details.setPassword(password);
    ServiceJSON service = new ServiceJSON();
    service.setName("svc");
    service.setRedirectUris(Arrays.asList("u1", "u2"));
    details.setOriginService(service);
    // Unset fields are left out, strings are printed unquoted and lists appear in brackets.
    assertEquals("{\"enabled\": true, \"email\": a@b, \"password\": {\"value\": pw}, "
        + "\"originService\": {\"redirectUris\": [u1, u2], \"name\": svc}}", details.toString());
  }
}
