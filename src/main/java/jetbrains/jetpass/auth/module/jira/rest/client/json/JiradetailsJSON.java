/*
 * Holds a login and an email for a details element bound as jiradetails, and turns them into
 * brace-wrapped text for toString. The parent class's fields are written first, and its returned
 * flag decides whether this class's first field needs a leading comma.
 */
package jetbrains.jetpass.auth.module.jira.rest.client.json;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.rest.dto.DetailsJSON;

@XmlRootElement(name = "jiradetails")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiradetailsJSON extends DetailsJSON {

  @XmlElement(name = "login")
  private String login;

  @XmlElement(name = "email")
  private String email;

  public String getLogin() {
    return login;
  }

  public String getEmail() {
    return email;
  }

  /**
   * The setter is transient. Because access type is FIELD, binding uses the fields directly.
   */
  @XmlTransient
  public void setLogin(String login) {
    this.login = login;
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
    // The flag is true while nothing has been written yet. It is handed on so that the separator
    // placement stays correct.
    boolean firstField = super.appendFields(builder, true);
    appendFields(builder, firstField);
    builder.append('}');
    return builder;
  }

  @Override
  protected boolean appendFields(StringBuilder builder, boolean firstField) {
    // Null fields are left out, and values go in unquoted. With only email "x" set and nothing
    // from the parent, the output is {"email": x}.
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
    // Stays true only if the incoming flag was true and both fields were null.
    return firstField;
  }

}
