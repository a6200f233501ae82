/*
 * Holds a userid and an email for a details element bound as ldapdetails, and turns them into
 * brace-wrapped text for toString. The parent class's fields are written first, and the flag it
 * returns tells this class's appendFields whether its first written field needs a leading comma.
 */
package jetbrains.jetpass.auth.module.ldap.rest.client.json;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.rest.dto.DetailsJSON;

@XmlRootElement(name = "ldapdetails")
@XmlAccessorType(XmlAccessType.FIELD)
public class LdapdetailsJSON extends DetailsJSON {

  @XmlElement(name = "userid")
  private String userid;

  @XmlElement(name = "email")
  private String email;

  public String getUserid() {
    return userid;
  }

  public String getEmail() {
    return email;
  }

  /**
   * The setter is transient. Under FIELD access, binding goes through the fields.
   */
  @XmlTransient
  public void setUserid(String userid) {
    this.userid = userid;
  }

  @XmlTransient
  public void setEmail(String email) {
    this.email = email;
  }

  @Override
  public String toString() {
    return append(new StringBuilder()).toString();
  }

  @Override
  public StringBuilder append(StringBuilder builder) {
    builder.append('{');
    // The flag is true while nothing has been written yet. Passing it on keeps the commas between
    // fields only.
    boolean firstField = super.appendFields(builder, true);
    appendFields(builder, firstField);
    builder.append('}');
    return builder;
  }

  @Override
  protected boolean appendFields(StringBuilder builder, boolean firstField) {
    // Null fields are dropped, and values are appended unquoted. With only userid "u7" set and
    // nothing from the parent, the output is {"userid": u7}.
    if (userid != null) {
      if (firstField) {
        firstField = false;
      } else {
        builder.append(", ");
      }
      builder.append('\"').append("userid").append("\": ");
      builder.append(userid);
    }
    if (email != null) {
      if (firstField) {
        firstField = false;
      } else {
        builder.append(", ");
      }
      builder.append('\"').append("email").append("\": ");
      builder.append(email);
    }
    // Remains true only if the incoming flag was true and both fields were null.
    return firstField;
  }

}
