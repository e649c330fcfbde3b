/*
 * Handles sign-in: it shows user name and password fields, calls a REST login endpoint in the
 * background and, when the reply has a valid user id, stores the credentials and ids in the
 * default shared preferences and opens SelectDevice. If a saved user name already exists,
 * checkIsLogin skips the form and opens SelectDevice straight away. The allOk field is shared
 * between the login result and a five-second timer, so the timer reports a connection problem only
 * if no handled reply arrived. Two reserved user names switch the stored server choice instead of
 * logging in.
 */
package com.fennolio.Hydrocom;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fennolio.exception_handler.ExceptionHandler;
import com.fennolio.model.Configuration;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	EditText et_userName, et_password;
	Button btnLogin;
	CustomizeDialog_progressBar customizeDialogProgressBar;
	/**
	 * userName and password are read from the fields just before login; doInBackground strips
	 * their spaces, and the stripped values are the ones saved.
	 */
	String userName, password, userId, levelId;
	/**
	 * Set to true by start or by a rejected login; the timer's onFinish reads it and then resets
	 * it.
	 */
	boolean allOk = false;
	Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before isTablet runs, because isTablet reads it.
		activity = this;
		ExceptionHandler.register(this);
		if (isTablet())
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.login);

		Bundle oBundle = getIntent().getExtras();

		// started with extras: clear the saved login
		if (oBundle != null) {
			SharedPreferences mSharedPreference = PreferenceManager
					.getDefaultSharedPreferences(getBaseContext());
			SharedPreferences.Editor mEdit1 = mSharedPreference.edit();
			mEdit1.putString("userName_login", "null");
			mEdit1.putString("password_login", "null");
			mEdit1.putString("login_level", "null");
			mEdit1.commit();
		}
		init();
		handleEvents();
		checkIsLogin();
	}

	// check if the user loged in alredy if yes direct him to select device
	// activity
	private void checkIsLogin() {
		SharedPreferences mSharedPreference = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		// The string "null" is the default for every key, standing for no saved value.
		String pass = mSharedPreference.getString("password_login", "null");
		String user = mSharedPreference.getString("userName_login", "null");
		String userId = mSharedPreference.getString("userId_login", "null");
		String serverSelected = mSharedPreference.getString("ipSelected",
				"203.0.113.10");
		if (user.equals("null"))
			return;
		else {
			// levelID is saved as an int but passed on as a string; it is "-1" if it was never
			// saved.
			levelId = String.valueOf(mSharedPreference.getInt("levelID", -1));
			Intent intent = new Intent(LoginActivity.this, SelectDevice.class);
			intent.putExtra("username", user);
			intent.putExtra("password", pass);
			intent.putExtra("userId", userId);
			intent.putExtra("levelId", levelId);
			startActivity(intent);
			// Finishing means the back button from SelectDevice does not return to this screen.
			finish();
		}

	}

	private void start() {
		Intent intent = new Intent(activity, SelectDevice.class);
		intent.putExtra("username", userName);
		intent.putExtra("password", password);
		intent.putExtra("userId", userId);
		intent.putExtra("levelId", levelId);
		startActivity(intent);
		// Set before the dialog closes so the pending timer's onFinish shows no connection error.
		allOk = true;
		customizeDialogProgressBar.close();

		finish();
	}

	private void init() {
		et_userName = (EditText) findViewById(R.id.et_userName_m);
		et_password = (EditText) findViewById(R.id.et_password);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		customizeDialogProgressBar = new CustomizeDialog_progressBar(
				LoginActivity.this);

	}

	private void handleEvents() {
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userName = et_userName.getText().toString();
				password = et_password.getText().toString();
				login();
			}
		});
		btnLogin.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btnLogin.setBackgroundColor(getResources().getColor(
							R.color.blue_login_btn_clicked));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btnLogin.setBackgroundColor(getResources().getColor(
							R.color.blue_login_btn));
				}
				// Returning false leaves the event unconsumed, so the click listener still runs
				// after the colour change.
				return false;
			}
		});

		et_password
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					// Any editor action from the password field, such as the keyboard's done key,
					// submits the same way as the button.
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						userName = et_userName.getText().toString();
						password = et_password.getText().toString();
						login();
						return false;
					}
				});
	}

	private void login() {

		SharedPreferences mSharedPreference = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		SharedPreferences.Editor mEdit1 = mSharedPreference.edit();
		// These reserved user names only rewrite the saved server choice and never start a login
		// request.
		if (userName.equals("changeIpQa")) {
			Log.d("changeIpQa", "");
			mEdit1.putString("ipSelected", "203.0.113.11");
			mEdit1.commit();
			Toast.makeText(getApplicationContext(),
					"Connection was changed to QA Server", Toast.LENGTH_LONG)
					.show();
		} else if (userName.equals("changeIpProduction")) {
			mEdit1.putString("ipSelected", "203.0.113.10");
			mEdit1.commit();
			Toast.makeText(getApplicationContext(),
					"Connection was changed to production Server",
					Toast.LENGTH_LONG).show();
		} else if (validation()) {
			customizeDialogProgressBar.show();
			setTimerToProgressBar();
			new login().execute();
		} else
			Toast.makeText(getApplicationContext(),
					"Please fill out all of the fields", Toast.LENGTH_LONG)
					.show();

	}

	private boolean validation() {
		// This checks the raw text, so input made only of spaces passes here and is then reduced
		// to an empty string in doInBackground.
		if (userName.equals("") || password.equals(""))
			return false;

		return true;
	}

	@SuppressWarnings("deprecation")
	private boolean isTablet() {
		TelephonyManager manager = (TelephonyManager) activity
				.getSystemService(Activity.TELEPHONY_SERVICE);
		// A device with no phone radio counts as a tablet and is locked to landscape.
		if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
			return true;
		}

		return false;
	}

	private void setTimerToProgressBar() {
		// A five-second timeout that runs alongside the request; onTick only works out the elapsed
		// seconds.
		new CountDownTimer(5000, 1000) {

			public void onTick(long millisUntilFinished) {
				long millis = 5000 - millisUntilFinished;
				@SuppressWarnings("unused")
				int seconds = (int) (millis / 1000);

			}

			public void onFinish() {
				// If neither start nor the rejected-login branch set allOk within five seconds,
				// the dialog is dismissed with a connection message. For example, a reply that
				// arrives after 6 s is still handled in onPostExecute, but the error toast has
				// already been shown.
				if (allOk == false) {
					customizeDialogProgressBar.dismiss();
					Toast.makeText(
							getApplicationContext(),
							"There is a problem with connection to the server, please check your wifi/cellular internet connection",
							Toast.LENGTH_LONG).show();

				}
				// Reset so the next attempt starts with the flag cleared.
				allOk = false;

			}
		}.start();
	}

	private class login extends AsyncTask<Void, Void, String> {

		protected String getASCIIContentFromEntity(HttpEntity entity)
				throws IllegalStateException, IOException {
			Log.d("getASCIIContentFromEntity", "getASCIIContentFromEntity: start");

			InputStream in = entity.getContent();
			StringBuffer out = new StringBuffer();
			// n starts at 1 only so the loop is entered; read returns -1 at the end of the stream,
			// which ends the loop, and each chunk of up to 4096 bytes is appended.
			int n = 1;
			while (n > 0) {
				byte[] b = new byte[4096];
				n = in.read(b);

				if (n > 0)
					out.append(new String(b, 0, n));
			}

			return out.toString();
		}

		@Override
		protected String doInBackground(Void... params) {
			Log.d("doInBackground", "doInBackground: start");
			// Create a new HttpClient
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			String text = null;
			SharedPreferences mSharedPreference = PreferenceManager
					.getDefaultSharedPreferences(getBaseContext());
			// Spaces are removed from both values before they go into the URL, and those stripped
			// values are the ones later saved.
			userName = userName.trim();
			userName = userName.replaceAll(" ", "");

			password = password.trim();
			password = password.replaceAll(" ", "");

			// user name and password go into the path, so they are encoded
			HttpGet httpGet = new HttpGet("http://" + Configuration.ServerIP
					+ "/HydroCom_Rest/service.svc/login/" + Uri.encode(userName)
					+ "/" + Uri.encode(password));

			// Any failure returns the exception's message as the result instead of the JSON body.
			try {
				HttpResponse httpResponse = httpClient.execute(httpGet,
						localContext);

				HttpEntity entity = httpResponse.getEntity();

				text = getASCIIContentFromEntity(entity);
			} catch (Exception e) {
				return e.getLocalizedMessage();
			}

			return text;
		}

		protected void onPostExecute(String results) {
			// A result that is not JSON, such as an exception message, throws JSONException and is
			// only printed, so the dialog is left for the timer to close.
			if (results != null) {

				// JSON Response Read
				try {
					JSONObject obj = new JSONObject(results);
					userId = obj.getString("userId");
					levelId = obj.getString("levelId");
					int accountID = obj.getInt("accountID");
					int dealerID = obj.getInt("dealerID");
					// A userId of -1 or the string "null" means the server rejected the
					// credentials.
					if (!userId.equals("-1") && !userId.equals("null")) {
						// start finishes the activity, but the preference writes below still run
						// in this same call.
						start();
						SharedPreferences mSharedPreference = PreferenceManager
								.getDefaultSharedPreferences(getBaseContext());
						SharedPreferences.Editor mEdit1 = mSharedPreference
								.edit();
						mEdit1.putString("userName_login", userName);
						mEdit1.putString("password_login", password);
						mEdit1.putString("userId_login", userId);
						mEdit1.putInt("accountID", accountID);
						mEdit1.putInt("dealerID", dealerID);
						mEdit1.putInt("levelID", Integer.parseInt(levelId));
						mEdit1.commit();
					} else {
						// allOk is set here too, so the timer does not add a connection toast on
						// top of the credentials message.
						allOk = true;
						customizeDialogProgressBar.hide();
						Toast.makeText(getApplicationContext(),
								"Incorrect password/user name",
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}
		}
	}
}
