/*
 * Opens URLs in the platform browser, first moving production website URLs onto a staging or local
 * base URL when the application configuration asks for it. When the user is logged in, the feature
 * flag is on and the original URL starts with a production base, it does not open the page
 * directly. Instead it sends a web-login token request, and the response handler, given the
 * launcher, email and rewritten URL, opens the page. The constructor reads the flag and all four
 * base URLs from resources before any call to openUrl.
 */
package com.peldevik.client.util.weblogin;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.packet.registation.GetWebLoginTokenIq;
import com.peldevik.client.model.impl.ApplicationConfiguration;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.platform.IPlatformBrowserLauncher;
import com.peldevik.client.util.resources.IResources;

public class BrowserLauncher implements IBrowserLauncher
   {
   private final String kWebsiteHttpsBaseUrl;
   private final String kWebsiteHttpBaseUrl;
   private final String kWebsiteStagingBaseUrl;
   private final String kWebsiteLocalBaseUrl;

   private final IPlatformBrowserLauncher itsPlatformBrowserLauncher;
   private final XmppCommsManager itsCommsManager;
   private boolean itsAddWebsiteTokenLogin;


   public BrowserLauncher(IPlatformBrowserLauncher platformBrowserLauncher, XmppCommsManager commsManager, IResources resources)
      {
      itsPlatformBrowserLauncher = platformBrowserLauncher;
      itsCommsManager = commsManager;

      // Only the exact value "1" enables the token sign-in path; any other string leaves it off.
      String disableBehaviour = resources.getString("global.behaviour.website.token.login");
      if (disableBehaviour.equals("1"))
         {
         itsAddWebsiteTokenLogin = true;
         }
      else
         {
         itsAddWebsiteTokenLogin = false;
         }

      kWebsiteHttpsBaseUrl = resources.getString("website.base.https.client.url");
      kWebsiteHttpBaseUrl = resources.getString("website.base.http.client.url");
      kWebsiteStagingBaseUrl = resources.getString("staging.website.base.http.client.url");
      kWebsiteLocalBaseUrl = resources.getString("local.website.base.http.client.url");

      }


   public void openUrl(String url)
      {
      // First change url to use correct sub domain if we are testing on staging, local etc

      String sourceUrl = url;
      // If both flags are on, the local rewrite sees the already-staged URL and changes it only if
      // it still starts with one of the production bases.
      if (ApplicationConfiguration.isChangeUrlsToPointAtStagingEnabled())
         {
         url = changeUrlToPointAt(url, kWebsiteStagingBaseUrl);
         }
      if (ApplicationConfiguration.isChangeUrlsToPointAtLocalEnabled())
         {
         url = changeUrlToPointAt(url, kWebsiteLocalBaseUrl);
         }

      // Only domain names starting with these urls should be sent for SSO signin
      if (itsCommsManager.isLoggedIn() &&
            null != sourceUrl &&
            (sourceUrl.startsWith(kWebsiteHttpsBaseUrl) || sourceUrl.startsWith(kWebsiteHttpBaseUrl)) &&
            itsAddWebsiteTokenLogin)      // Do we enable this behaviour
         {
         // The check above uses sourceUrl, captured before rewriting, so a production URL moved to
         // staging or local still takes the sign-in path, while the rewritten URL is the one
         // opened.
         openUrlSignIn(url);
         }
      else
         {
         itsPlatformBrowserLauncher.openUrlInBrowser(url);
         }
      }


   /**
    * Swaps a leading production base for the given base and keeps the rest of the URL; null gives
    * null and a URL matching neither prefix comes back unchanged.
    */
   private String changeUrlToPointAt(String url, String websiteBaseUrl)
      {
      if (url == null)
         {
         return null;
         }

      // Https is tried before http, and only one replacement is made.
      if (url.startsWith(kWebsiteHttpsBaseUrl))
         {
         url = url.replaceFirst(kWebsiteHttpsBaseUrl, websiteBaseUrl);
         }
      else if (url.startsWith(kWebsiteHttpBaseUrl))
         {
         url = url.replaceFirst(kWebsiteHttpBaseUrl, websiteBaseUrl);
         }

      return url;
      }


   /**
    * Reads the last login credentials, which openUrl only reaches after isLoggedIn is true.
    */
   private void openUrlSignIn(String url)
      {
      String userEmail = itsCommsManager.getLastLoginCredentials().getUserEmail();

      sendWebAccessTokenRequestThenOpenUrl(userEmail, url);
      }


   private void sendWebAccessTokenRequestThenOpenUrl(String userEmail, String url)
      {
      GetWebLoginTokenIq getWebLoginTokenIq = new GetWebLoginTokenIq();
      getWebLoginTokenIq.addressToRegistrationService(itsCommsManager.getServerDomain());
      WebLoginTokenResponseHandler responseHandler = new WebLoginTokenResponseHandler(itsPlatformBrowserLauncher, userEmail, url);
      // The browser is not opened here; the handler does it once the token reply arrives, so
      // openUrl can return before the page opens.
      itsCommsManager.sendIq(getWebLoginTokenIq, responseHandler);
      }

   }
