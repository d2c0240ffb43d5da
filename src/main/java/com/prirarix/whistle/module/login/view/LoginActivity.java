package com.prirarix.whistle.module.login.view;

/**
 * The login screen the app opens; all of its behaviour lives in LoginBaseActivity.
 */
public class LoginActivity extends LoginBaseActivity {
}
