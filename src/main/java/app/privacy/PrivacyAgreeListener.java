/*
 * Callback an activity implements to learn that the user accepted the privacy terms.
 */
package app.privacy;

/**
 * 用户隐私协议的同意
 */
public interface PrivacyAgreeListener {
    void onAgree();
}
