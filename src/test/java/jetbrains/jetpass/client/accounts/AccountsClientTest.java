/*
 * Drives each REST client obtained from AccountsClient through create, read, page, update and
 * delete against a StubAccountsServer started anew for each test. The clients cover users, groups,
 * auth providers, services, roles, spaces and resources. Setup signs in with the service
 * credentials the server was started with. The tests also cover how credentials are checked and
 * dropped, the web addresses the client builds, the guest lookup, and the spaces a user can reach
 * through a permission. Deleted entities read back as null.
 */
package jetbrains.jetpass.client.accounts;

import accounts.StubAccountsServer;

import com.sun.jersey.api.client.UniformInterfaceException;

import java.util.Arrays;
import java.util.List;

import jetbrains.jetpass.auth.module.core.rest.client.json.LoginuserdetailsJSON;
import jetbrains.jetpass.auth.module.ldap.rest.client.json.LdapdetailsJSON;
import jetbrains.jetpass.rest.dto.AuthproviderJSON;
import jetbrains.jetpass.rest.dto.ContactJSON;
import jetbrains.jetpass.rest.dto.DetailsJSON;
import jetbrains.jetpass.rest.dto.EmailJSON;
import jetbrains.jetpass.rest.dto.PermissionJSON;
import jetbrains.jetpass.rest.dto.ResourceJSON;
import jetbrains.jetpass.rest.dto.RoleJSON;
import jetbrains.jetpass.rest.dto.ServiceJSON;
import jetbrains.jetpass.rest.dto.SpaceJSON;
import jetbrains.jetpass.rest.dto.SpaceRoleJSON;
import jetbrains.jetpass.rest.dto.UserGroupJSON;
import jetbrains.jetpass.rest.dto.UserJSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The REST clients against the stand-in server, signed in as its registered service.
 */
public class AccountsClientTest {
  private StubAccountsServer server;
  private AccountsClient accounts;

  @Before
  public void start() throws Exception {
    server = new StubAccountsServer(0, "svc", "secret", "hub", 3600, 1);
    accounts = new AccountsClient(server.getBaseUrl(), 5000, 5000);
    // Requests are made with these credentials; without them the server answers 401 (962).
    accounts.setServiceCredentials("svc", "secret");
  }

  @After
  public void stop() {
    server.stop();
  }

  @Test
  public void requestsNeedServiceCredentialsWhichANewBaseUrlDrops() {
    // The service the server was started with is the first entry of the service page.
    assertEquals("svc", accounts.getServiceClient().getServicePage(null, null).getServices().get(0).getId());
    // Setting the base URL, even to the same value, drops the credentials, so the next call fails
    // with 401.
    accounts.setBaseURL(server.getBaseUrl());
    try {
      accounts.getServiceClient().getServicePage(null, null);
      fail();
    } catch (UniformInterfaceException e) {
      assertEquals(401, e.getResponse().getStatus());
    }
  }

  @Test
  public void checkServiceCredentialsTellsEachOutcome() {
    // A fresh client with no credentials set, reused below with different credentials for each
    // outcome.
    AccountsClient other = new AccountsClient(server.getBaseUrl(), 5000, 5000);
    ServiceCredentialsValidationResult result = other.checkServiceCredentials();
    assertEquals("Service credentials are undefined", result.getMessage());
    assertFalse(result.getRegistered());

    result = accounts.checkServiceCredentials();
    assertEquals("Service is registered and verified in HUB", result.getMessage());
    // Correct credentials for the registered service report registered, a valid secret and
    // verified.
    assertTrue(result.getRegistered() && result.getSecretValid() && result.getVerified());

    other.setServiceCredentials("nobody", "secret");
    result = other.checkServiceCredentials();
    assertTrue(result.getMessage().startsWith("Service is not registered in HUB"));
    assertFalse(result.getRegistered());

    other.setServiceCredentials("svc", "wrong");
    result = other.checkServiceCredentials();
    assertTrue(result.getMessage().startsWith("Service secret is invalid"));
    // A wrong secret still counts as registered, but with an invalid secret.
    assertTrue(result.getRegistered());
    assertFalse(result.getSecretValid());

    ServiceJSON unverified = new ServiceJSON();
    unverified.setId("new");
    unverified.setSecret("s2");
    unverified.setVerified(false);
    // Created through the signed-in client with verified set to false, so the credentials match
    // but the service is unverified.
    accounts.getServiceClient().createService(unverified, null);
    other.setServiceCredentials("new", "s2");
    result = other.checkServiceCredentials();
    assertEquals("Service is not verified", result.getMessage());
    assertTrue(result.getRegistered() && result.getSecretValid());
    assertFalse(result.getVerified());

    other.setServiceCredentials("svc", "secret");
    // The first check runs while svc still exists; once it is deleted, the same credentials report
    // it as not found.
    other.checkServiceCredentials();
    accounts.getServiceClient().deleteService("svc");
    result = other.checkServiceCredentials();
    assertEquals("Service was not found in HUB", result.getMessage());
    assertFalse(result.getRegistered());
  }

  @Test
  public void usersAndTheirDetailsRolesAndGroups() {
    UserClient users = accounts.getUserClient();
    UserJSON ann = new UserJSON();
    ann.setName("ann");
    LdapdetailsJSON ldap = new LdapdetailsJSON();
    ldap.setUserid("ann1");
    ann.setDetails(Arrays.<DetailsJSON>asList(ldap));
    EmailJSON email = new EmailJSON();
    email.setEmail("ann@example.com");
    ann.setContacts(Arrays.<ContactJSON>asList(email));
    // createUser returns the stored user with its id assigned.
    String id = users.createUser(ann, null).getId();
    UserJSON bob = new UserJSON();
    bob.setName("bob");
    users.createUser(bob, null);

    // skip(1).top(1) over two users returns bob. The count reports the total of 2, not the page
    // size. The partial requests only the name.
    UserClient.Page page = users.getUserPage(UserClient.filter().skip(1).top(1), Partial.user(Partial.User.NAME));
    assertEquals(Integer.valueOf(2), page.getCount());
    assertEquals("bob", page.getUsers().get(0).getName());
    UserJSON got = users.getUser(id, null);
    // The details element keeps its LDAP subtype across the round trip, so the cast works.
    assertEquals("ann1", ((LdapdetailsJSON) got.getDetails().get(0)).getUserid());
    assertEquals("ann@example.com", ((EmailJSON) got.getContacts().get(0)).getEmail());

    UserJSON rename = new UserJSON();
    rename.setName("anna");
    users.updateUser(id, rename);
    assertEquals("anna", users.getUser(id, null).getName());

    UserClient.UserDetailClient details = users.getUserdetailsClient(id);
    LoginuserdetailsJSON login = new LoginuserdetailsJSON();
    login.setLogin("anna");
    String detailId = details.addUserDetail(login, null).getId();
    assertEquals(detailId, details.getUserDetail(detailId, null).getId());
    // Two details: the LDAP one given at creation and the login detail just added.
    assertEquals(2, details.getUserDetailPage(null, null).getUserdetails().size());
    assertEquals(1, details.getUserDetailPage(UserClient.UserDetailClient.filter().skip(1), null).getUserdetails().size());
    details.removeUserDetail(detailId);
    assertEquals(1, details.getUserDetailPage(null, null).getUserdetails().size());

    UserClient.RoleClient roles = users.getRolesClient(id);
    SpaceRoleJSON role = new SpaceRoleJSON();
    role.setId("r1");
    roles.addRole(role, null);
    assertEquals("r1", roles.getRole("r1", null).getId());
    // skip(1) past the single role leaves an empty page.
    assertTrue(roles.getRolePage(UserClient.RoleClient.filter().skip(1), null).getRoles().isEmpty());
    roles.removeRole("r1");
    assertTrue(roles.getRolePage(null, null).getRoles().isEmpty());

    UserClient.GroupClient groups = users.getGroupsClient(id);
    UserGroupJSON group = new UserGroupJSON();
    group.setName("devs");
    String groupId = groups.addGroup(group, null).getId();
    assertEquals("devs", groups.getGroup(groupId, null).getName());
    assertEquals(1, groups.getGroupPage(null, null).getGroups().size());
    assertTrue(groups.getGroupPage(UserClient.GroupClient.filter().skip(1), null).getGroups().isEmpty());
    groups.removeGroup(groupId);

    users.deleteUser(id);
    // After deletion the user reads back as null instead of raising an error.
    assertNull(users.getUser(id, null));
  }

  @Test
  public void inviteCreatesOneUserPerAddressInTheGroup() {
    UserGroupJSON group = new UserGroupJSON();
    group.setName("guests");
    String groupId = accounts.getUserGroupClient().createUserGroup(group, null).getId();
    // One user is returned per address, in the given order, and the group then lists the first
    // invitee as its first member.
    List<UserJSON> invited = accounts.getUserClient().invite(Arrays.asList("a@example.com", "b@example.com"), groupId, null);
    assertEquals(2, invited.size());
    assertEquals("b@example.com", ((EmailJSON) invited.get(1).getContacts().get(0)).getEmail());
    List<UserJSON> members = accounts.getUserGroupClient().getUsersClient(groupId).getUserPage(null, null).getUsers();
    assertEquals(invited.get(0).getId(), members.get(0).getId());
  }

  @Test
  public void userGroupsAndTheirRolesSubgroupsAndUsers() {
    UserGroupClient groups = accounts.getUserGroupClient();
    UserGroupJSON devs = new UserGroupJSON();
    devs.setName("devs");
    devs.setAutoJoin(true);
    String id = groups.createUserGroup(devs, null).getId();
    assertEquals(id, groups.getUserGroupByName("devs", null).getId());
    assertEquals(1, groups.getUserGroupPage(UserGroupClient.filter().top(5), null).getUsergroups().size());
    UserGroupJSON update = new UserGroupJSON();
    update.setDescription("all developers");
    groups.updateUserGroup(id, update);
    UserGroupJSON got = groups.getUserGroup(id, null);
    assertEquals("all developers", got.getDescription());
    // autoJoin was set at creation and survives an update that only sets the description.
    assertTrue(got.isAutoJoin());

    SpaceRoleJSON role = new SpaceRoleJSON();
    role.setId("r1");
    groups.getRolesClient(id).addRole(role, null);
    assertEquals("r1", groups.getRolesClient(id).getRolePage(null, null).getRoles().get(0).getId());
    UserGroupJSON sub = new UserGroupJSON();
    sub.setName("qa");
    String subId = groups.getSubgroupsClient(id).addSubgroup(sub, null).getId();
    assertEquals("qa", groups.getSubgroupsClient(id).getSubgroup(subId, null).getName());
    UserJSON ann = new UserJSON();
    ann.setId("u1");
    groups.getUsersClient(id).addUser(ann, null);
    groups.getUsersClient(id).removeUser("u1");
    assertTrue(groups.getUsersClient(id).getUserPage(null, null).getUsers().isEmpty());

    groups.deleteUserGroup(id);
    assertNull(groups.getUserGroup(id, null));
    // After deletion both the id lookup and the name lookup return null.
    assertNull(groups.getUserGroupByName("devs", null));
  }

  @Test
  public void authProvidersByIdNameAndUrl() {
    AuthProviderClient providers = accounts.getAuthProviderClient();
    AuthproviderJSON ldap = new AuthproviderJSON();
    ldap.setName("LDAP");
    ldap.setServerUrl("ldap://directory.example.com/o=people");
    String id = providers.createAuthProvider(ldap, null).getId();
    // Providers can be found by their server URL as well as by name.
    assertEquals(id, providers.getAuthProviderByUrl("ldap://directory.example.com/o=people", null).getId());
    assertEquals(id, providers.getAuthProviderByName("LDAP", null).getId());
    assertEquals(1, providers.getAuthProviderPage(AuthProviderClient.filter().skip(0), null).getAuthproviders().size());
    AuthproviderJSON update = new AuthproviderJSON();
    update.setTypeName("ldap");
    providers.updateAuthProvider(id, update);
    assertEquals("ldap", providers.getAuthProvider(id, null).getTypeName());
    providers.deleteAuthProvider(id);
    assertNull(providers.getAuthProvider(id, null));
  }

  @Test
  public void servicesAndTheirRoles() {
    ServiceClient services = accounts.getServiceClient();
    ServiceJSON tracker = new ServiceJSON();
    tracker.setName("tracker");
    tracker.setRedirectUris(Arrays.asList("http://tracker.example.com/"));
    String id = services.createService(tracker, null).getId();
    assertEquals(Arrays.asList("http://tracker.example.com/"), services.getServiceByName("tracker", null).getRedirectUris());
    // The count is 2 because svc is already registered besides tracker, even though top(1) limits
    // the page.
    assertEquals(Integer.valueOf(2), services.getServicePage(ServiceClient.filter().top(1), null).getCount());
    ServiceJSON update = new ServiceJSON();
    update.setVendor("us");
    services.updateService(id, update);
    assertEquals("us", services.getService(id, null).getVendor());
    SpaceRoleJSON role = new SpaceRoleJSON();
    role.setId("r1");
    services.getRolesClient(id).addRole(role, null);
    assertEquals("r1", services.getRolesClient(id).getRole("r1", null).getId());
    services.getRolesClient(id).removeRole("r1");
    services.deleteService(id);
    assertNull(services.getService(id, null));
  }

  @Test
  public void rolesByIdAndName() {
    RoleClient roles = accounts.getRoleClient();
    RoleJSON admin = new RoleJSON();
    admin.setName("admin");
    String id = roles.createRole(admin, null).getId();
    assertEquals(id, roles.getRoleByName("admin", null).getId());
    assertEquals(1, roles.getRolePage(RoleClient.filter().top(10), null).getRoles().size());
    RoleJSON update = new RoleJSON();
    update.setDescription("all rights");
    roles.updateRole(id, update);
    assertEquals("all rights", roles.getRole(id, null).getDescription());
    roles.deleteRole(id);
    assertNull(roles.getRoleByName("admin", null));
  }

  @Test
  public void spacesAndTheirResources() {
    SpaceClient spaces = accounts.getSpaceClient();
    SpaceJSON space = new SpaceJSON();
    space.setName("Main");
    space.setKey("MAIN");
    String id = spaces.createSpace(space, null).getId();
    assertEquals("MAIN", spaces.getSpaceByName("Main", null).getKey());
    assertEquals(1, spaces.getSpacePage(SpaceClient.filter().top(3), null).getSpaces().size());
    SpaceJSON update = new SpaceJSON();
    update.setKey("M");
    spaces.updateSpace(id, update);
    assertEquals("M", spaces.getSpace(id, null).getKey());
    ResourceJSON wiki = new ResourceJSON();
    wiki.setName("wiki");
    SpaceClient.ResourceClient resources = spaces.getResourcesClient(id);
    String resourceId = resources.addResource(wiki, null).getId();
    assertEquals("wiki", resources.getResource(resourceId, null).getName());
    // A resource added through the space's resource client also appears among the space's items.
    assertEquals("wiki", spaces.getSpace(id, null).getItems().get(0).getName());
    assertTrue(resources.getResourcePage(SpaceClient.ResourceClient.filter().skip(1), null).getResources().isEmpty());
    resources.removeResource(resourceId);
    assertTrue(resources.getResourcePage(null, null).getResources().isEmpty());
    spaces.deleteSpace(id);
    assertNull(spaces.getSpace(id, null));
  }

  @Test
  public void resourcesByIdAndName() {
    // The resource client is obtained through getSpaceItemClient.
    ResourceClient resources = accounts.getSpaceItemClient();
    ResourceJSON wiki = new ResourceJSON();
    wiki.setName("wiki");
    String id = resources.createResource(wiki, null).getId();
    assertEquals(id, resources.getResourceByName("wiki", null).getId());
    assertEquals(1, resources.getResourcePage(ResourceClient.filter().top(2), null).getResources().size());
    ResourceJSON update = new ResourceJSON();
    update.setHomeUrl("http://wiki.example.com/");
    resources.updateResource(id, update);
    assertEquals("http://wiki.example.com/", resources.getResource(id, null).getHomeUrl());
    resources.deleteResource(id);
    assertNull(resources.getResource(id, null));
  }

  @Test
  public void onlyNotFoundReadsAsMissing() {
    // Without credentials a lookup fails with 401 as an exception instead of returning null.
    accounts.clearServiceCredentials();
    try {
      accounts.getUserClient().getUser("nobody", null);
      fail();
    } catch (UniformInterfaceException e) {
      assertEquals(401, e.getResponse().getStatus());
    }
  }

  @Test
  public void webAddresses() {
    String base = server.getBaseUrl();
    // The space in the name is percent-encoded as %20. wikiMessage is added only when it is
    // non-null (977).
    assertEquals(base + "jpapuser/a%20b", accounts.getUserProfileURL("a b"));
    assertEquals(base + "jpapusergroup/g", accounts.getGroupURL("g"));
    assertEquals(base + "service/s?wikiMessage=hi", accounts.getServiceURL("s", "hi"));
    assertEquals(base + "service/s", accounts.getServiceURL("s", null));
    assertEquals(base + "jpapspace/sp", accounts.getSpaceURL("sp"));
    assertEquals(base + "jpaprole/r", accounts.getRoleURL("r"));
  }

  @Test
  public void guestAndAccessibleSpaces() {
    // Returns null while no guest user exists, and finds the user named guest once one is created.
    assertNull(accounts.getGuest(null));
    UserJSON guest = new UserJSON();
    guest.setName("guest");
    accounts.getUserClient().createUser(guest, null);
    assertEquals("guest", accounts.getGuest(Partial.user(Partial.User.NAME)).getName());

    PermissionJSON read = new PermissionJSON();
    read.setId("read");
    RoleJSON reader = new RoleJSON();
    reader.setId("reader");
    reader.setPermissions(Arrays.asList(read));
    accounts.getRoleClient().createRole(reader, null);
    SpaceJSON open = new SpaceJSON();
    open.setId("open");
    accounts.getSpaceClient().createSpace(open, null);
    SpaceJSON closed = new SpaceJSON();
    closed.setId("closed");
    accounts.getSpaceClient().createSpace(closed, null);
    UserJSON ann = new UserJSON();
    ann.setId("ann");
    accounts.getUserClient().createUser(ann, null);
    SpaceRoleJSON readerInOpen = new SpaceRoleJSON();
    readerInOpen.setRole(reader);
    readerInOpen.setSpace(open);
    // ann receives the reader role in the open space only; the closed space grants her nothing.
    accounts.getUserClient().getRolesClient("ann").addRole(readerInOpen, null);

    Iterable<SpaceJSON> spaces = accounts.getAccessibleSpaces(ann, read, null);
    // The read permission reaches the open space through ann's role.
    assertEquals("open", spaces.iterator().next().getId());
    PermissionJSON write = new PermissionJSON();
    write.setId("write");
    // No role of ann's holds write, so no space is accessible for it.
    assertFalse(accounts.getAccessibleSpaces(ann, write, null).iterator().hasNext());
  }
}
