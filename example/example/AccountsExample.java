/*
 * Runs one pass against an accounts server through a single AccountsClient. It checks the service
 * credentials, creates a group and a user, adds the user to the group, and prints a page of users.
 * Each step uses what the server returned from the step before, so the order matters: the
 * membership call needs the group's id and the returned user.
 */
package example;

import java.util.Arrays;

import jetbrains.jetpass.client.accounts.AccountsClient;
import jetbrains.jetpass.client.accounts.Partial;
import jetbrains.jetpass.client.accounts.UserClient;
import jetbrains.jetpass.rest.dto.ContactJSON;
import jetbrains.jetpass.rest.dto.EmailJSON;
import jetbrains.jetpass.rest.dto.UserGroupJSON;
import jetbrains.jetpass.rest.dto.UserJSON;

/**
 * Signs in to an accounts server as a service, creates a group and a user in it, and reads the users
 * back. Arguments: the server's base URL, the service id and its secret.
 */
public class AccountsExample {

  public static void main(String[] args) {
    // Exactly three arguments are required; otherwise it exits with status 2 before any network
    // call.
    if (args.length != 3) {
      System.err.println("Usage: AccountsExample BASE_URL SERVICE_ID SECRET");
      System.exit(2);
    }
    AccountsClient accounts = new AccountsClient(args[0], 10000, 10000);
    accounts.setServiceCredentials(args[1], args[2]);
    System.out.println("Credentials: " + accounts.checkServiceCredentials().getMessage());

    UserGroupJSON group = new UserGroupJSON();
    group.setName("developers");
    // Reassigned to the server's copy because the local object never had an id set, and the
    // membership call later reads group.getId().
    group = accounts.getUserGroupClient().createUserGroup(group, null);
    System.out.println("Created group: " + group);

    EmailJSON email = new EmailJSON();
    email.setEmail("ann@example.com");
    UserJSON user = new UserJSON();
    user.setName("ann");
    user.setBanned(false);
    user.setContacts(Arrays.<ContactJSON>asList(email));
    user = accounts.getUserClient().createUser(user, null);
    System.out.println("Created user: " + user);

    accounts.getUserGroupClient().getUsersClient(group.getId()).addUser(user, null);
    System.out.println("Added " + user.getName() + " to " + group.getName());

    // The filter is built with top(10), and the Partial names only id, name and the contacts'
    // email as the fields to request.
    UserClient.Page page = accounts.getUserClient().getUserPage(UserClient.filter().top(10),
        Partial.user(Partial.User.ID, Partial.User.NAME, Partial.User.CONTACTS(Partial.Email.EMAIL)));
    System.out.println("Users (" + page.getCount() + "):");
    for (UserJSON each : page.getUsers()) {
      System.out.println("  " + each);
    }
  }
}
