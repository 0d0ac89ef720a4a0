/*
 * Reads and changes whether the app bundle is one of the user's login items by building
 * AppleScript for System Events and running it through AppleScriptManager. Both operations report
 * back only through callbacks. When AppleScript is not supported the error callback is called at
 * once and no script runs. The bundle path comes from the working directory, and it is escaped
 * before it is placed inside the script's string literals.
 */
package com.peldevik.client.platform.mac;

import com.peldevik.client.model.async.IBooleanValueCallback;
import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.async.IVoidCallback;
import com.peldevik.client.platform.mac.applescript.AppleScriptManager;
import com.peldevik.client.platform.mac.applescript.AppleScriptResult;
import com.peldevik.client.platform.mac.applescript.IAppleScriptCallback;
import com.peldevik.client.util.prefs.IRunPeldevikOnLogin;

import java.io.File;

public class MacRunPeldevikOnLogin
  implements IRunPeldevikOnLogin
{
  /**
   * The script returns false when no login item has this bundle's path and true when one or more
   * do; the boolean from the script result goes straight to the success callback.
   */
  public void queryIsEnabled(final IBooleanValueCallback aSuccessCallback, final IErrorCallback aErrorCallback)
  {
    AppleScriptManager scriptManager = AppleScriptManager.getInstance();
    String message;
    if (!(scriptManager.isSupported()))
    {
      message = "Changing run on login is not supported";
      aErrorCallback.onError(new RuntimeException(message));
    }
    else
    {
      StringBuilder script = new StringBuilder();
      // Script lines end with a carriage return, and the path is escaped so that a quote or
      // backslash in it cannot end the AppleScript string early.
      script.append("tell application \"System Events\"\r");
      script.append("  " + "set appLoginItems to every login item whose path is \"" + escapeForAppleScript(getAppBundlePath()) + "\"" + "\r");
      script.append("  if (appLoginItems = {}) then" + "\r");
      script.append("    " + "return false" + "\r");
      script.append("  else" + "\r");
      script.append("    return true" + "\r");
      script.append("  end if" + "\r");
      script.append("end tell" + "\r");
      scriptManager.createScript(script.toString()).executeScript(new IAppleScriptCallback()
      {
        public void appleScriptSuccess(AppleScriptResult result)
        {
          aSuccessCallback.onResponse(result.getBooleanValue());
        }

        public void appleScriptFailure(String error)
        {
          aErrorCallback.onError(new RuntimeException("Failed to get run on startup status [" + error + "]"));
        }
      });
    }
  }

  /**
   * Enabling adds one login item at the end of the list; disabling removes every item whose path
   * matches, so duplicates are removed too. The success callback fires only when the script
   * returns true, and any other result is reported as an error.
   */
  public void setIsEnabled(boolean enabled, final IVoidCallback aSuccessCallback, final IErrorCallback aErrorCallback)
  {
    AppleScriptManager scriptManager = AppleScriptManager.getInstance();
    String message;
    if (!(scriptManager.isSupported()))
    {
      message = "Changing run on login is not supported";
      aErrorCallback.onError(new RuntimeException(message));
    }
    else
    {
      StringBuilder script = new StringBuilder();
      if (enabled)
      {
        script.append("tell application \"System Events\"\r");
        // Enabling does not check for an existing item first, so calling it twice can add two
        // login items for the same path.
        script.append("  " + "make login item at end with properties { path: \"" + escapeForAppleScript(getAppBundlePath()) + "\" }" + "\r");
        script.append("  " + "return true" + "\r");
        script.append("end tell" + "\r");
      }
      else
      {
        script.append("tell application \"System Events\"\r");
        script.append("  " + "set appLoginItems to every login item whose path is \"" + escapeForAppleScript(getAppBundlePath()) + "\"" + "\r");
        script.append("  repeat with appLoginItem in appLoginItems" + "\r");
        // Items are deleted by name, each one looked up from the list of items whose path matches.
        script.append("    " + "delete login item (name of appLoginItem)" + "\r");
        script.append("  end repeat" + "\r");
        script.append("  return true" + "\r");
        script.append("end tell" + "\r");
      }
      scriptManager.createScript(script.toString()).executeScript(new IAppleScriptCallback()
      {
        public void appleScriptSuccess(AppleScriptResult result)
        {
          if (result.getBooleanValue())
            aSuccessCallback.onResponse();
          else
            aErrorCallback.onError(new RuntimeException("Failed to set run on startup"));
        }

        public void appleScriptFailure(String error)
        {
          aErrorCallback.onError(new RuntimeException("Failed to set run on startup status [" + error + "]"));
        }
      });
    }
  }

  /**
   * Tells callers whether queryIsEnabled and setIsEnabled can do anything, using the same support
   * check they use.
   */
  public boolean isChangable()
  {
    return AppleScriptManager.getInstance().isSupported();
  }

  private String getAppBundlePath()
  {
    String currentPath = new File(".").getAbsolutePath();
    // Greedy matching keeps everything up to the last ".app" that is followed by a slash; for
    // example "/Applications/X.app/Contents/Java/." becomes "/Applications/X.app". A path with no
    // such part is returned unchanged.
    String bundlePath = currentPath.replaceAll("^(.*\\.app)/.*", "$1");
    return bundlePath;
  }

  // Escapes backslashes and quotes so the value stays inside an AppleScript string literal
  private String escapeForAppleScript(String value)
  {
    // Backslashes are doubled first so that the backslashes added before quotes are not doubled
    // again; for example a"b\c becomes a\"b\\c.
    return value.replace("\\", "\\\\").replace("\"", "\\\"");
  }
}
