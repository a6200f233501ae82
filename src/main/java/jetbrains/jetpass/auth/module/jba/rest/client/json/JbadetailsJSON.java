/*
 * Holds login, email, first name and last name for a details element bound as jbadetails, and
 * turns them into brace-wrapped text for toString. append opens the brace and lets the parent
 * class's appendFields write its fields first. It then hands the returned flag to this class's
 * appendFields, so that a comma goes before this class's first written field only if something
 * came before it.
 */
package jetbrains.jetpass.auth.module.jba.rest.client.json;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.rest.dto.DetailsJSON;

@XmlRootElement(name = "jbadetails")
@XmlAccessorType(XmlAccessType.FIELD)
public class JbadetailsJSON extends DetailsJSON {

  @XmlElement(name = "login")
  private String login;

  @XmlElement(name = "email")
  private String email;

  @XmlElement(name = "firstName")
  private String firstName;

  @XmlElement(name = "lastName")
  private String lastName;

  public String getLogin() {
    return login;
  }

  public String getEmail() {
    return email;
  }

  public String getFirstName() {
    return firstName;
  }

  public String getLastName() {
    return lastName;
  }

  /**
   * The setters are marked transient. With FIELD access the binding reads and writes the fields
   * above, not these methods.
   */
  @XmlTransient
  public void setLogin(String login) {
    this.login = login;
  }

  @XmlTransient
  public void setEmail(String email) {
    this.email = email;
  }

  @XmlTransient
  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  @XmlTransient
  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  @Override
  public String toString() {
    return append(new StringBuilder()).toString();
  }

  @Override
  public StringBuilder append(StringBuilder builder) {
    builder.append('{');
    // The parent's returned flag is passed on as the "nothing written yet" marker. The return
    // value of this class's own appendFields is not needed here, because only the closing brace
    // follows.
    boolean firstField = super.appendFields(builder, true);
    appendFields(builder, firstField);
    builder.append('}');
    return builder;
  }

  @Override
  protected boolean appendFields(StringBuilder builder, boolean firstField) {
    // A null field is skipped, along with its name. Values are appended as they are, without
    // quotes. If the parent writes nothing and only login "ann" and email "x" are set, the result
    // is {"login": ann, "email": x}.
    if (login != null) {
      if (firstField) {
        firstField = false;
      } else {
        builder.append(", ");
      }
      builder.append('\"').append("login").append("\": ");
      builder.append(login);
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
    if (firstName != null) {
      if (firstField) {
        firstField = false;
      } else {
        builder.append(", ");
      }
      builder.append('\"').append("firstName").append("\": ");
      builder.append(firstName);
    }
    if (lastName != null) {
      if (firstField) {
        firstField = false;
      } else {
        builder.append(", ");
      }
      builder.append('\"').append("lastName").append("\": ");
      builder.append(lastName);
    }
    // Returns true only if the incoming flag was true and all four fields were null, so a caller
    // can chain more fields after these.
    return firstField;
  }

}
