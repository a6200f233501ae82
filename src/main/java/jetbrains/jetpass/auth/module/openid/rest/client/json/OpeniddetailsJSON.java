/*
 * Holds an identifier, an email and a full name for a details element bound as openiddetails, and
 * turns them into brace-wrapped text for toString. append opens the brace and lets the parent
 * class's appendFields write first. The returned flag then goes to this class's appendFields,
 * which puts a comma only between written fields.
 */
package jetbrains.jetpass.auth.module.openid.rest.client.json;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.rest.dto.DetailsJSON;

@XmlRootElement(name = "openiddetails")
@XmlAccessorType(XmlAccessType.FIELD)
public class OpeniddetailsJSON extends DetailsJSON {

  @XmlElement(name = "identifier")
  private String identifier;

  @XmlElement(name = "email")
  private String email;

  @XmlElement(name = "fullName")
  private String fullName;

  public String getIdentifier() {
    return identifier;
  }

  public String getEmail() {
    return email;
  }

  public String getFullName() {
    return fullName;
  }

  /**
   * The setters are transient. With FIELD access, binding reads and writes the three fields rather
   * than these methods.
   */
  @XmlTransient
  public void setIdentifier(String identifier) {
    this.identifier = identifier;
  }

  @XmlTransient
  public void setEmail(String email) {
    this.email = email;
  }

  @XmlTransient
  public void setFullName(String fullName) {
    this.fullName = fullName;
  }

  @Override
  public String toString() {
    return append(new StringBuilder()).toString();
  }

  @Override
  public StringBuilder append(StringBuilder builder) {
    builder.append('{');
    // The parent's fields come first. Its flag says whether anything has been written yet, and
    // decides the separator before this class's first non-null field.
    boolean firstField = super.appendFields(builder, true);
    appendFields(builder, firstField);
    builder.append('}');
    return builder;
  }

  @Override
  protected boolean appendFields(StringBuilder builder, boolean firstField) {
    // Each field is written only when non-null, and its value is not quoted. With identifier "i"
    // and fullName "Ann" set, email null and no parent output, the result is {"identifier": i,
    // "fullName": Ann}.
    if (identifier != null) {
      if (firstField) {
        firstField = false;
      } else {
        builder.append(", ");
      }
      builder.append('\"').append("identifier").append("\": ");
      builder.append(identifier);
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
    if (fullName != null) {
      if (firstField) {
        firstField = false;
      } else {
        builder.append(", ");
      }
      builder.append('\"').append("fullName").append("\": ");
      builder.append(fullName);
    }
    // True only if the incoming flag was true and all three fields were null, so callers can
    // append more fields with correct commas.
    return firstField;
  }

}
