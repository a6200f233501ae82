/*
 * Holds a username and an email for a details element bound as jivedetails, and turns them into
 * brace-wrapped text for toString. The parent class's appendFields runs first, and its returned
 * flag tells this class's appendFields whether a comma must come before its first non-null field.
 */
package jetbrains.jetpass.auth.module.jive.rest.client.json;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.rest.dto.DetailsJSON;

@XmlRootElement(name = "jivedetails")
@XmlAccessorType(XmlAccessType.FIELD)
public class JivedetailsJSON extends DetailsJSON {

  @XmlElement(name = "username")
  private String username;

  @XmlElement(name = "email")
  private String email;

  public String getUsername() {
    return username;
  }

  public String getEmail() {
    return email;
  }

  /**
   * The setter is transient. FIELD access makes binding go through the fields themselves.
   */
  @XmlTransient
  public void setUsername(String username) {
    this.username = username;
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
    // The parent writes its fields before this class does. Its flag carries whether any field has
    // been written so far.
    boolean firstField = super.appendFields(builder, true);
    appendFields(builder, firstField);
    builder.append('}');
    return builder;
  }

  @Override
  protected boolean appendFields(StringBuilder builder, boolean firstField) {
    // Null values are skipped, and written values are not quoted. With username "u" and email "x"
    // set and no parent output, the text is {"username": u, "email": x}.
    if (username != null) {
      if (firstField) {
        firstField = false;
      } else {
        builder.append(", ");
      }
      builder.append('\"').append("username").append("\": ");
      builder.append(username);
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
    // True only when the incoming flag was true and both fields were null.
    return firstField;
  }

}
