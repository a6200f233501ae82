/*
 * Read-only holder for the outcome of a service credentials check: a message and three flags
 * (registered, secret valid, verified). Because the setters are private, all four values are fixed
 * by the constructor.
 */
package jetbrains.jetpass.client.accounts;

public class ServiceCredentialsValidationResult {

  private String myMessage;
  private boolean myRegistered;
  private boolean mySecretValid;
  private boolean myVerified;

  /**
   * The arguments are stored as given; a null message stays null.
   */
  public ServiceCredentialsValidationResult(String message, boolean registered, boolean secretValid, boolean verified) {
    setMessage(message);
    setRegistered(registered);
    setSecretValid(secretValid);
    setVerified(verified);
  }

  public String getMessage() {
    return myMessage;
  }

  private void setMessage(String value) {
    myMessage = value;
  }

  public boolean getRegistered() {
    return myRegistered;
  }

  private void setRegistered(boolean value) {
    myRegistered = value;
  }

  public boolean getSecretValid() {
    return mySecretValid;
  }

  private void setSecretValid(boolean value) {
    mySecretValid = value;
  }

  public boolean getVerified() {
    return myVerified;
  }

  private void setVerified(boolean value) {
    myVerified = value;
  }
}
