/*
 * Builds the value of a "fields" query parameter that narrows the JSON the API sends back, from
 * typed field constants instead of hand-written strings. Each nested field type holds a property
 * name and optional sub-fields. The static factories on Partial pass a set of fields to _filter,
 * which has each field write itself into one shared StringBuilder. apply then attaches the
 * finished expression to a Jersey WebResource. Sub-field factories such as User.AVATAR nest one
 * field type inside another, so the expression can describe a tree. The type parameter T records
 * which field type a Partial was built from, so client methods can require, for example, a Partial
 * of Resource fields.
 */
package jetbrains.jetpass.client.accounts;

import com.sun.jersey.api.client.WebResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Allows you to specify what fields you wish
 * to be present in the JSON returned from the API.
 */
public class Partial<T> {
  /**
   * The comma-separated expression sent as the "fields" query parameter; it is set once by the
   * constructor and read only by apply.
   */
  private String fieldsExpression;

  /**
   * Takes the expression as given and checks it against no field type; the typed factories below
   * build the same object from field constants.
   */
  public Partial(String fieldsExpression) {
    this.fieldsExpression = fieldsExpression;
  }


  /**
   * Every factory here returns null when called with no arguments, because _filter builds a
   * Partial only for a non-empty array; apply treats that null as "no field restriction".
   */
  public static Partial<Partial.Authprovider> authprovider(Partial.Authprovider... fields) {
    return _filter(fields);
  }

  public static Partial<Partial.Avatar> avatar(Partial.Avatar... fields) {
    return _filter(fields);
  }

  public static Partial<Partial.Contact> contact(Partial.Contact... fields) {
    return _filter(fields);
  }

  public static Partial<Partial.Coreuserdetails> coreuserdetails(Partial.Coreuserdetails... fields) {
    return _filter(fields);
  }

  public static Partial<Partial.Details> details(Partial.Details... fields) {
    return _filter(fields);
  }

  public static Partial<Partial.Email> email(Partial.Email... fields) {
    return _filter(fields);
  }

  public static Partial<Partial.Emailuserdetails> emailuserdetails(Partial.Emailuserdetails... fields) {
    return _filter(fields);
  }

  public static Partial<Partial.Jabber> jabber(Partial.Jabber... fields) {
    return _filter(fields);
  }

  public static Partial<Partial.Jbadetails> jbadetails(Partial.Jbadetails... fields) {
    return _filter(fields);
  }

  public static Partial<Partial.Jiradetails> jiradetails(Partial.Jiradetails... fields) {
    return _filter(fields);
  }

  public static Partial<Partial.Jivedetails> jivedetails(Partial.Jivedetails... fields) {
    return _filter(fields);
  }

  public static Partial<Partial.Ldapdetails> ldapdetails(Partial.Ldapdetails... fields) {
    return _filter(fields);
  }

  public static Partial<Partial.Loginuserdetails> loginuserdetails(Partial.Loginuserdetails... fields) {
    return _filter(fields);
  }

  public static Partial<Partial.Openiddetails> openiddetails(Partial.Openiddetails... fields) {
    return _filter(fields);
  }

  public static Partial<Partial.Password> password(Partial.Password... fields) {
    return _filter(fields);
  }

  public static Partial<Partial.Permission> permission(Partial.Permission... fields) {
    return _filter(fields);
  }

  public static Partial<Partial.Plainpassword> plainpassword(Partial.Plainpassword... fields) {
    return _filter(fields);
  }

  public static Partial<Partial.Role> role(Partial.Role... fields) {
    return _filter(fields);
  }

  public static Partial<Partial.Service> service(Partial.Service... fields) {
    return _filter(fields);
  }

  public static Partial<Partial.Shapassword> shapassword(Partial.Shapassword... fields) {
    return _filter(fields);
  }

  public static Partial<Partial.Space> space(Partial.Space... fields) {
    return _filter(fields);
  }

  public static Partial<Partial.Resource> resource(Partial.Resource... fields) {
    return _filter(fields);
  }

  public static Partial<Partial.SpaceRole> spaceRole(Partial.SpaceRole... fields) {
    return _filter(fields);
  }

  public static Partial<Partial.User> user(Partial.User... fields) {
    return _filter(fields);
  }

  public static Partial<Partial.UserGroup> userGroup(Partial.UserGroup... fields) {
    return _filter(fields);
  }

  public static Partial<Partial.ServiceAPI> serviceAPI(Partial.ServiceAPI... fields) {
    return _filter(fields);
  }


  /**
   * Applies a fields expression to the target WebResource instance.
   *
   * @param resource previously created WebResource
   * @param partial  partial object to be applied to the WebResource
   * @return It basically returns the original resource if partial is null or has
   *         no fields. Otherwise it returns new instance of the WebResource, updated
   *         with the query parameter 'fields' to reflect the partial expression.
   */
  public static WebResource apply(WebResource resource, Partial partial) {
    // A null partial and an empty expression both leave the resource as it is. The queryParam
    // branch yields a new WebResource, so callers must keep the returned value. For example, a
    // Partial built from User.ID and User.NAME adds fields=id,name.
    return partial == null
      || !isNotEmpty(partial.fieldsExpression)
        ? resource
        : resource.queryParam("fields", partial.fieldsExpression);
  }


  /**
   * Joins the top-level fields with commas, and each field writes its own name and nested
   * sub-fields into the same builder. For example, User.ID and User.AVATAR(Avatar.PICTURE_URL)
   * give "id,avatar/pictureUrl". A null element in the array throws NullPointerException at the
   * append call.
   */
  private static <T extends BaseField> Partial<T> _filter(T... fields) {
    Partial<T> partial = null;

    // A null or empty array gives a null result rather than a Partial with an empty expression.
    if ( fields != null && fields.length > 0 ) {
      StringBuilder builder = new StringBuilder();

      for (int i = 0; i < fields.length; i++) {
        // The separator goes before every element except the first, so the expression never starts
        // or ends with a comma.
        if ( i > 0 ) {
          builder.append(',');
        }
        fields[i].append(builder);
      }

      partial = new Partial<T>(builder.toString());
    }

    return partial;
  }


  /**
   * True for any non-null string of at least one character, so a string of only spaces still
   * counts as non-empty.
   */
  public static boolean isNotEmpty(String str) {
    return str != null
        && str.length() > 0;
  }



  /**
   * One node of the field tree: a JSON property name plus zero or more child fields. The public
   * constants on the subclasses never get children, because the upper-case factory methods create
   * a fresh node on each call before attaching sub-fields. Shared constants therefore stay plain
   * names.
   */
  private static class BaseField {
    private String name;

    /**
     * Null when the field has no children, and setSubFields replaces the whole list rather than
     * adding to it.
     */
    private List<BaseField> subFields;

    public BaseField(String name) {
      this.name = name;
    }

    /**
     * Writes the name, then recurses into the children. A single child uses the slash form, and
     * several children use a parenthesised comma list. For example, User.GROUPS(UserGroup.ID,
     * UserGroup.USERS(User.NAME)) writes "groups(id,users/name)".
     */
    public void append(StringBuilder builder) {
      builder.append(name);

      // With no children only the bare name is written, for example "id".
      if ( subFields != null && !subFields.isEmpty() ) {
        // A single child is written as a path, so AVATAR(PICTURE_URL) gives "avatar/pictureUrl"
        // and not "avatar(pictureUrl)".
        if ( subFields.size() == 1 ) {
          builder.append('/');
          subFields.get(0).append(builder);
        }
        else {
          builder.append('(');

          for (int i = 0; i < subFields.size(); i++) {
            if ( i > 0 ) {
              builder.append(',');
            }
            subFields.get(i).append(builder);
          }

          builder.append(')');
        }
      }
    }

    /**
     * Copies the array's elements into a new list, so later changes to the caller's array do not
     * reach this field. A null or empty array sets subFields to null, which makes the field a bare
     * name. A second call replaces the children set by the first.
     */
    protected <S extends BaseField> void setSubFields(S... fields) {
      List<BaseField> subFields = null;

      if ( fields != null && fields.length > 0 ) {
        subFields = new ArrayList<BaseField>(fields.length);
        for (BaseField subField : fields) {
          subFields.add(subField);
        }
      }

      this.subFields = subFields;
    }
  }

  /**
   * Provider fields; they appear in expressions as children of Details.PROVIDER.
   */
  public static class Authprovider extends BaseField {
    public static final Partial.Authprovider ID = new Partial.Authprovider("id");
    public static final Partial.Authprovider URL = new Partial.Authprovider("url");
    public static final Partial.Authprovider NAME = new Partial.Authprovider("name");
    public static final Partial.Authprovider SERVER_URL = new Partial.Authprovider("serverUrl");
    public static final Partial.Authprovider TYPE_NAME = new Partial.Authprovider("typeName");

    protected Authprovider(String name) {
      super(name);
    }
  }

  /**
   * Used as children of User.AVATAR.
   */
  public static class Avatar extends BaseField {
    public static final Partial.Avatar PICTURE_URL = new Partial.Avatar("pictureUrl");

    protected Avatar(String name) {
      super(name);
    }
  }

  /**
   * Base for the contact field types. User.CONTACTS takes Contact, so VERIFIED can be mixed with
   * Email.EMAIL or Jabber.JABBER in one list.
   */
  public static class Contact extends BaseField {
    public static final Partial.Contact VERIFIED = new Partial.Contact("verified");

    protected Contact(String name) {
      super(name);
    }
  }

  /**
   * Because this extends Details, its fields are accepted wherever Details is, such as
   * User.DETAILS. The inherited constants ID, URL and ENABLED are typed as Details, so the
   * coreuserdetails(...) factory does not accept them.
   */
  public static class Coreuserdetails extends Partial.Details {
    public static final Partial.Coreuserdetails EMAIL = new Partial.Coreuserdetails("email");
    public static final Partial.Coreuserdetails JABBER = new Partial.Coreuserdetails("jabber");

    protected Coreuserdetails(String name) {
      super(name);
    }

    /**
     * Password declares no constants of its own, so the children come from its subclasses. For
     * example, PASSWORD(Shapassword.HASHED_VALUE) writes "password/hashedValue".
     */
    public static Partial.Coreuserdetails PASSWORD(Partial.Password... subFields) {
      final Partial.Coreuserdetails field = new Partial.Coreuserdetails("password");
      field.setSubFields(subFields);
      return field;
    }

    /**
     * Lets a details expression reach into Service fields, for example "originService(id,name)".
     */
    public static Partial.Coreuserdetails ORIGIN_SERVICE(Partial.Service... subFields) {
      final Partial.Coreuserdetails field = new Partial.Coreuserdetails("originService");
      field.setSubFields(subFields);
      return field;
    }
  }

  /**
   * Common base of the per-provider details types. User.DETAILS accepts any of them, so Details.ID
   * and Ldapdetails.EMAIL can share one list, which writes "details(id,email)".
   */
  public static class Details extends BaseField {
    public static final Partial.Details ID = new Partial.Details("id");
    public static final Partial.Details URL = new Partial.Details("url");
    public static final Partial.Details ENABLED = new Partial.Details("enabled");

    protected Details(String name) {
      super(name);
    }

    /**
     * Children are Authprovider fields, for example PROVIDER(Authprovider.NAME) writes
     * "provider/name".
     */
    public static Partial.Details PROVIDER(Partial.Authprovider... subFields) {
      final Partial.Details field = new Partial.Details("provider");
      field.setSubFields(subFields);
      return field;
    }

    /**
     * Points back to User fields, so an expression can go from a user to its details and back to a
     * user.
     */
    public static Partial.Details USER(Partial.User... subFields) {
      final Partial.Details field = new Partial.Details("user");
      field.setSubFields(subFields);
      return field;
    }
  }

  /**
   * A Contact subtype, so it can sit next to Contact.VERIFIED inside User.CONTACTS.
   */
  public static class Email extends Partial.Contact {
    public static final Partial.Email EMAIL = new Partial.Email("email");

    protected Email(String name) {
      super(name);
    }
  }

  public static class Emailuserdetails extends Partial.Coreuserdetails {
    protected Emailuserdetails(String name) {
      super(name);
    }
  }

  public static class Jabber extends Partial.Contact {
    public static final Partial.Jabber JABBER = new Partial.Jabber("jabber");

    protected Jabber(String name) {
      super(name);
    }
  }

  /**
   * Like the other Details subclasses here, it adds only provider-specific property names and
   * inherits the PROVIDER and USER factories.
   */
  public static class Jbadetails extends Partial.Details {
    public static final Partial.Jbadetails LOGIN = new Partial.Jbadetails("login");
    public static final Partial.Jbadetails EMAIL = new Partial.Jbadetails("email");
    public static final Partial.Jbadetails FIRST_NAME = new Partial.Jbadetails("firstName");
    public static final Partial.Jbadetails LAST_NAME = new Partial.Jbadetails("lastName");

    protected Jbadetails(String name) {
      super(name);
    }
  }

  public static class Jiradetails extends Partial.Details {
    public static final Partial.Jiradetails LOGIN = new Partial.Jiradetails("login");
    public static final Partial.Jiradetails EMAIL = new Partial.Jiradetails("email");

    protected Jiradetails(String name) {
      super(name);
    }
  }

  public static class Jivedetails extends Partial.Details {
    public static final Partial.Jivedetails USERNAME = new Partial.Jivedetails("username");
    public static final Partial.Jivedetails EMAIL = new Partial.Jivedetails("email");

    protected Jivedetails(String name) {
      super(name);
    }
  }

  public static class Ldapdetails extends Partial.Details {
    public static final Partial.Ldapdetails USERID = new Partial.Ldapdetails("userid");
    public static final Partial.Ldapdetails EMAIL = new Partial.Ldapdetails("email");

    protected Ldapdetails(String name) {
      super(name);
    }
  }

  public static class Loginuserdetails extends Partial.Coreuserdetails {
    public static final Partial.Loginuserdetails LOGIN = new Partial.Loginuserdetails("login");

    protected Loginuserdetails(String name) {
      super(name);
    }
  }

  public static class Openiddetails extends Partial.Details {
    public static final Partial.Openiddetails IDENTIFIER = new Partial.Openiddetails("identifier");
    public static final Partial.Openiddetails EMAIL = new Partial.Openiddetails("email");
    public static final Partial.Openiddetails FULL_NAME = new Partial.Openiddetails("fullName");

    protected Openiddetails(String name) {
      super(name);
    }
  }

  /**
   * Has no constants; it serves as the parameter type of Coreuserdetails.PASSWORD, so both
   * password subtypes fit there.
   */
  public static class Password extends BaseField {
    protected Password(String name) {
      super(name);
    }
  }

  public static class Permission extends BaseField {
    public static final Partial.Permission ID = new Partial.Permission("id");
    public static final Partial.Permission URL = new Partial.Permission("url");
    public static final Partial.Permission NAME = new Partial.Permission("name");
    public static final Partial.Permission DESCRIPTION = new Partial.Permission("description");
    public static final Partial.Permission GLOBAL = new Partial.Permission("global");
    public static final Partial.Permission ENTITY_TYPE = new Partial.Permission("entityType");
    public static final Partial.Permission OPERATION = new Partial.Permission("operation");

    protected Permission(String name) {
      super(name);
    }

    /**
     * Nests Service fields under a permission, for example "service(id,name)".
     */
    public static Partial.Permission SERVICE(Partial.Service... subFields) {
      final Partial.Permission field = new Partial.Permission("service");
      field.setSubFields(subFields);
      return field;
    }
  }

  public static class Plainpassword extends Partial.Password {
    public static final Partial.Plainpassword VALUE = new Partial.Plainpassword("value");

    protected Plainpassword(String name) {
      super(name);
    }
  }

  public static class Role extends BaseField {
    public static final Partial.Role ID = new Partial.Role("id");
    public static final Partial.Role URL = new Partial.Role("url");
    public static final Partial.Role NAME = new Partial.Role("name");
    public static final Partial.Role DESCRIPTION = new Partial.Role("description");

    protected Role(String name) {
      super(name);
    }

    /**
     * Role nests inside Role, and each call makes a new node, so the depth is set only by how
     * deeply the caller nests the calls.
     */
    public static Partial.Role INCLUDED_ROLES(Partial.Role... subFields) {
      final Partial.Role field = new Partial.Role("includedRoles");
      field.setSubFields(subFields);
      return field;
    }

    /**
     * Children are Permission fields, which can in turn nest Service fields through
     * Permission.SERVICE.
     */
    public static Partial.Role PERMISSIONS(Partial.Permission... subFields) {
      final Partial.Role field = new Partial.Role("permissions");
      field.setSubFields(subFields);
      return field;
    }
  }

  public static class Service extends BaseField {
    public static final Partial.Service ID = new Partial.Service("id");
    public static final Partial.Service URL = new Partial.Service("url");
    public static final Partial.Service HOME_URL = new Partial.Service("homeUrl");
    public static final Partial.Service REDIRECT_URIS = new Partial.Service("redirectUris");
    public static final Partial.Service NAME = new Partial.Service("name");
    public static final Partial.Service APPLICATION_NAME = new Partial.Service("applicationName");
    public static final Partial.Service VENDOR = new Partial.Service("vendor");
    public static final Partial.Service VERSION = new Partial.Service("version");
    public static final Partial.Service VERIFIED = new Partial.Service("verified");
    public static final Partial.Service SECRET = new Partial.Service("secret");

    protected Service(String name) {
      super(name);
    }

    public static Partial.Service RESOURCES(Partial.Resource... subFields) {
      final Partial.Service field = new Partial.Service("resources");
      field.setSubFields(subFields);
      return field;
    }

    public static Partial.Service PERMISSIONS(Partial.Permission... subFields) {
      final Partial.Service field = new Partial.Service("permissions");
      field.setSubFields(subFields);
      return field;
    }

    public static Partial.Service DEFAULT_ROLES(Partial.Role... subFields) {
      final Partial.Service field = new Partial.Service("defaultRoles");
      field.setSubFields(subFields);
      return field;
    }

    /**
     * The "roles" of a service take SpaceRole children, while DEFAULT_ROLES above takes plain Role
     * children.
     */
    public static Partial.Service ROLES(Partial.SpaceRole... subFields) {
      final Partial.Service field = new Partial.Service("roles");
      field.setSubFields(subFields);
      return field;
    }

    public static Partial.Service APIS(Partial.ServiceAPI... subFields) {
      final Partial.Service field = new Partial.Service("apis");
      field.setSubFields(subFields);
      return field;
    }
  }

  public static class Shapassword extends Partial.Password {
    public static final Partial.Shapassword HASHED_VALUE = new Partial.Shapassword("hashedValue");

    protected Shapassword(String name) {
      super(name);
    }
  }

  public static class Space extends BaseField {
    public static final Partial.Space ID = new Partial.Space("id");
    public static final Partial.Space URL = new Partial.Space("url");
    public static final Partial.Space KEY = new Partial.Space("key");
    public static final Partial.Space NAME = new Partial.Space("name");

    protected Space(String name) {
      super(name);
    }

    /**
     * The items of a space are described with Resource fields.
     */
    public static Partial.Space ITEMS(Partial.Resource... subFields) {
      final Partial.Space field = new Partial.Space("items");
      field.setSubFields(subFields);
      return field;
    }
  }

  public static class Resource extends BaseField {
    public static final Partial.Resource ID = new Partial.Resource("id");
    public static final Partial.Resource URL = new Partial.Resource("url");
    public static final Partial.Resource NAME = new Partial.Resource("name");
    public static final Partial.Resource HOME_URL = new Partial.Resource("homeUrl");

    protected Resource(String name) {
      super(name);
    }

    /**
     * Resource and Service can nest each other through this method and Service.RESOURCES.
     */
    public static Partial.Resource SERVICE(Partial.Service... subFields) {
      final Partial.Resource field = new Partial.Resource("service");
      field.setSubFields(subFields);
      return field;
    }
  }

  /**
   * Pairs a role with a space; User.ROLES, UserGroup.ROLES and Service.ROLES all use this type for
   * their children.
   */
  public static class SpaceRole extends BaseField {
    public static final Partial.SpaceRole ID = new Partial.SpaceRole("id");

    protected SpaceRole(String name) {
      super(name);
    }

    public static Partial.SpaceRole ROLE(Partial.Role... subFields) {
      final Partial.SpaceRole field = new Partial.SpaceRole("role");
      field.setSubFields(subFields);
      return field;
    }

    public static Partial.SpaceRole SPACE(Partial.Space... subFields) {
      final Partial.SpaceRole field = new Partial.SpaceRole("space");
      field.setSubFields(subFields);
      return field;
    }
  }

  /**
   * The main entry point for user expressions; its factories reach avatars, roles, contacts,
   * groups and details.
   */
  public static class User extends BaseField {
    public static final Partial.User ID = new Partial.User("id");
    public static final Partial.User URL = new Partial.User("url");
    public static final Partial.User NAME = new Partial.User("name");
    public static final Partial.User BANNED = new Partial.User("banned");
    public static final Partial.User ALIAS_IDS = new Partial.User("aliasIds");

    protected User(String name) {
      super(name);
    }

    public static Partial.User AVATAR(Partial.Avatar... subFields) {
      final Partial.User field = new Partial.User("avatar");
      field.setSubFields(subFields);
      return field;
    }

    public static Partial.User ROLES(Partial.SpaceRole... subFields) {
      final Partial.User field = new Partial.User("roles");
      field.setSubFields(subFields);
      return field;
    }

    public static Partial.User CONTACTS(Partial.Contact... subFields) {
      final Partial.User field = new Partial.User("contacts");
      field.setSubFields(subFields);
      return field;
    }

    public static Partial.User GROUPS(Partial.UserGroup... subFields) {
      final Partial.User field = new Partial.User("groups");
      field.setSubFields(subFields);
      return field;
    }

    /**
     * Accepts Details or any subclass, so fields of several provider types can be requested in one
     * list.
     */
    public static Partial.User DETAILS(Partial.Details... subFields) {
      final Partial.User field = new Partial.User("details");
      field.setSubFields(subFields);
      return field;
    }
  }

  public static class UserGroup extends BaseField {
    public static final Partial.UserGroup ID = new Partial.UserGroup("id");
    public static final Partial.UserGroup URL = new Partial.UserGroup("url");
    public static final Partial.UserGroup NAME = new Partial.UserGroup("name");
    public static final Partial.UserGroup DESCRIPTION = new Partial.UserGroup("description");
    public static final Partial.UserGroup ICON_URL = new Partial.UserGroup("iconUrl");
    public static final Partial.UserGroup AUTO_JOIN = new Partial.UserGroup("autoJoin");

    protected UserGroup(String name) {
      super(name);
    }

    /**
     * Goes from a group back to User fields, so an expression can alternate between groups and
     * users.
     */
    public static Partial.UserGroup USERS(Partial.User... subFields) {
      final Partial.UserGroup field = new Partial.UserGroup("users");
      field.setSubFields(subFields);
      return field;
    }

    /**
     * PARENT and SUBGROUPS both take UserGroup children, so the group tree can be followed upward
     * or downward to any depth the caller nests.
     */
    public static Partial.UserGroup PARENT(Partial.UserGroup... subFields) {
      final Partial.UserGroup field = new Partial.UserGroup("parent");
      field.setSubFields(subFields);
      return field;
    }

    public static Partial.UserGroup SUBGROUPS(Partial.UserGroup... subFields) {
      final Partial.UserGroup field = new Partial.UserGroup("subgroups");
      field.setSubFields(subFields);
      return field;
    }

    public static Partial.UserGroup ROLES(Partial.SpaceRole... subFields) {
      final Partial.UserGroup field = new Partial.UserGroup("roles");
      field.setSubFields(subFields);
      return field;
    }
  }

  /**
   * Used as children of Service.APIS.
   */
  public static class ServiceAPI extends BaseField {
    public static final Partial.ServiceAPI ID = new Partial.ServiceAPI("id");
    public static final Partial.ServiceAPI NAME = new Partial.ServiceAPI("name");
    public static final Partial.ServiceAPI TYPE = new Partial.ServiceAPI("type");
    public static final Partial.ServiceAPI DESCRIPTION = new Partial.ServiceAPI("description");

    protected ServiceAPI(String name) {
      super(name);
    }
  }
}
