package com.peldevik.client.util.weblogin;

import com.peldevik.client.comms.xmpp.iq.IIqResultHandler;
import com.peldevik.client.comms.xmpp.packet.registation.GetWebLoginTokenIq;
import com.peldevik.client.platform.IPlatformBrowserLauncher;
import com.peldevik.common.logging.PeldevikLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

/**
 * Opens the URL once the registration service has answered the web login token request: with the
 * user's email and the token added to its query when a token came back, as it is otherwise, so
 * the page still opens (without the sign-in) after an error or a timeout.
 */
public class WebLoginTokenResponseHandler implements IIqResultHandler
   {
   private final IPlatformBrowserLauncher itsPlatformBrowserLauncher;
   private final String itsUserEmail;
   private final String itsUrl;


   public WebLoginTokenResponseHandler(IPlatformBrowserLauncher aPlatformBrowserLauncher, String aUserEmail, String aUrl)
      {
      itsPlatformBrowserLauncher = aPlatformBrowserLauncher;
      itsUserEmail = aUserEmail;
      itsUrl = aUrl;
      }


   public void onResult(IQ anIq)
      {
      String token = (anIq instanceof GetWebLoginTokenIq) ? ((GetWebLoginTokenIq) anIq).getToken() : null;
      if (token == null || itsUserEmail == null)
         {
         itsPlatformBrowserLauncher.openUrlInBrowser(itsUrl);
         return;
         }
      String separator = itsUrl.indexOf('?') >= 0 ? "&" : "?";
      itsPlatformBrowserLauncher.openUrlInBrowser(itsUrl + separator + "email=" + encode(itsUserEmail) + "&token=" + encode(token));
      }


   public void onError(IQ anIq)
      {
      PeldevikLogger.getLogger().warning("web login token request failed, opening url without sign-in");
      itsPlatformBrowserLauncher.openUrlInBrowser(itsUrl);
      }


   public void onTimeout()
      {
      PeldevikLogger.getLogger().warning("web login token request timed out, opening url without sign-in");
      itsPlatformBrowserLauncher.openUrlInBrowser(itsUrl);
      }


   private static String encode(String aValue)
      {
      try
         {
         return URLEncoder.encode(aValue, "UTF-8");
         }
      catch (UnsupportedEncodingException e)
         {
         return aValue;
         }
      }
   }
