package com.peldevik.client.util.harvesting;

import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.validators.EmailAddressFormatValidator;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.lang.StringEscapeUtils;

/**
 * Class performs a HTML scrape on the user's address book.  Returns a
 * list of names and e-mail addresses.  Scrapes use multiple 
 * various parsing methods (read:strategies) to accomodate for slight
 * changes to the 3rd party website HTML
 * 
 */

public class HarvestAddresses {

	private static String kLoginAuthenticationURL = "https://www.google.com/accounts/ClientLogin";

	private static String kContactsURL = "https://www.google.com/m8/feeds/contacts/";
	
	private static String itsVersionId = "1";

	public static void setVersionId(String versionId) {
		itsVersionId = versionId;
	}

	/**
	 * Given a user's information, return a list of the user's address book
	 * entries.
	 * 
	 * @param email
	 *            e-mail of the user
	 * @param password
	 *            password of the user
	 * @return a list of address book entries
	 * @throws HttpException
	 *             thrown if there was a problem accessing the website
	 * @throws IOException
	 *             thrown if there was a problem reading from the website
	 */
	public static List<HarvestedEMailAddress> getContacts(String email,
			String password) throws HttpException, IOException {
		// An address with no '@' gives null. The provider is chosen by a substring match on the
		// part after the first '@'.
		int atLocation = email.indexOf('@');
		if (atLocation == -1) {
			return null;
		}
		String beforeAt = email.substring(0, atLocation);
		String afterAt = email.substring(atLocation + 1).toLowerCase();

		// yahoo accounts will contain yahoo somewhere after the at sign
		if (afterAt.indexOf("yahoo") != -1) {
			// For Yahoo only the part before the '@' is sent as the login. Gmail gets the whole
			// address.
			return getYahooContacts(beforeAt, password);
		} else if ((afterAt.indexOf("gmail") != -1)
				|| (afterAt.indexOf("googlemail") != -1)) {
			return getGMailContacts(email, password);
		} else {
			return null;
		}
	}
	
	/**
	 * Unknown file type.  Try our database entry of all parsers.  Take
	 * the parser that examined the highest number of e-mail addresses.
	 * 
	 * @param filename
	 *            a filename to be parsed
	 * @return entries List of HarvestedEMailAddresses in the file
	 * @throws IOException 
	 */
	public static List<HarvestedEMailAddress> parseContactsFile(String filename) throws IOException {
				
		// run various parsers on the dataset
		List<HarvestedEMailAddress> OLWIN = parseOutlookWinCSVFile(filename);
		// Every parser reads the whole file independently, so the file is opened once per format.
		List<HarvestedEMailAddress> OLDOS = parseOutlookDOSCSVFile(filename);
		List<HarvestedEMailAddress> GOOG = parseGoogleCSVFile(filename);
		List<HarvestedEMailAddress> LDIF = parseLDIFFile(filename);
		List<HarvestedEMailAddress> VCARD = parseVCardFile(filename);
		
		// prefer LDIF, then vCard, then the largest CSV result.
		int OLWINSize = -1;
		int OLDOSSize = -1;
		int GOOGSize = -1;
		int LDIFSize = -1;
		if (OLWIN != null) {
			OLWINSize = OLWIN.size();
		}
		if (OLDOS != null) {
			OLDOSSize = OLDOS.size();
		} 
		if (GOOG != null) {
			GOOGSize = GOOG.size();
		} 
		if (LDIF != null) {
			LDIFSize = LDIF.size();
		}
		
		// LDIF is returned whenever its size is non-zero. vCard comes next, because parseVCardFile
		// yields an empty list rather than null.
		if (LDIFSize != 0) {
			return LDIF;
		}
		if (VCARD.size() != 0) {
			return VCARD;
		} else if (OLWINSize >= OLDOSSize && OLWINSize >= GOOGSize) {
			return OLWIN;
		} else if (OLDOSSize >= OLWINSize && OLDOSSize >= GOOGSize) {
			return OLDOS;
		} else {
			return GOOG;
		} 
	}
	

	/**
	 * Retrieve a user's yahoo contacts
	 * 
	 * @param login
	 *            yahoo e-mail login of the user
	 * @param password
	 *            yahoo e-mail password of the user
	 * @return a list of address book entries
	 * @throws HttpException
	 *             thrown for problems accessing the website
	 * @throws IOException
	 *             thrown for problems reading from the website
	 */
	public static List<HarvestedEMailAddress> getYahooContacts(String login,
			String password) throws HttpException, IOException {
		List<HarvestedEMailAddress> Content = scrapeYahooContactsPage(login,
				password);

		return Content;
	}

	/**
	 * Retrieve a user's gmail contacts
	 * 
	 * @param email
	 *            used to login to gmail, also the name of the address book
	 *            being parsed
	 * @param password
	 *            gmail password of the user
	 * @return a list of address book entries
	 * 
	 * @throws HttpException for problems accessing the website
     * @throws IOException for problems with the internet connection
	 */
	public static List<HarvestedEMailAddress> getGMailContacts(String email,
			String password) throws HttpException, IOException {
		InputStream HTMLStream = callGoogleData(email, password);

		return parseGMailContacts(HTMLStream);
	}

	/**
	 * Open a file with Buffered Reader.  Try to parse the file.
	 * 
	 * 
	 * @param filename
	 *            a filename to be parsed
	 * @return a list of address book entries
	 */
	private static List<HarvestedEMailAddress> parseOutlookWinCSVFile(
			String filename) {
		List<HarvestedEMailAddress> addressEntries;
		try {
			addressEntries = HarvestAddresses
					.parseOutlookWinCSVFromReader(new FileReader(filename));
		} catch (IOException e) {
			return null;
		}
		return addressEntries;
	}

	public static List<HarvestedEMailAddress> parseOutlookWinCSVFromReader(
			Reader reader) {
		List<HarvestedEMailAddress> entries = new ArrayList<HarvestedEMailAddress>();
		int linesParsed = 0;
		BufferedReader fin = null;
		try {
			fin = new BufferedReader(reader);
			String nextLine;
			while ((nextLine = fin.readLine()) != null) {
				linesParsed++;
				// Splitting on "," between quotes only works when every field is quoted. The first
				// and last tokens keep one stray quote, which cleanName removes.
				String[] tokens = nextLine.split("\",\"");
				for (int i = 0; i < tokens.length; i++) {
					if (isEmailAddress(tokens[i])) {
						HarvestedEMailAddress newEntry = new HarvestedEMailAddress();
						newEntry.itsAddress = tokens[i];
						// The field just before the address is taken as the name. An address in
						// the first field gets no name.
						if (i >= 1) {
							newEntry.itsName = cleanName(tokens[i - 1]);
						}
						entries.add(newEntry);
					}
				}
			}
		} catch (IOException e) {
		} finally {
			try {
				fin.close();
			} catch (Exception e) {
			}
		}
		
		// Discard the entries from this parser if the
		// number of found entries exceeds the number of
		// lines parsed
		if (entries.size() > linesParsed) {
			return null;
		} 
		return entries;
	}

	/**
	 * Read out a DOS OutlookCSV style file.  Take the first e-mail address 
	 * in each line as the e-mail, and the first four fields as the name
	 * for that address.
	 * 
	 * @param filename
	 *            a filename to be parsed
	 * @return a list of address book entries
	 */
	private static List<HarvestedEMailAddress> parseOutlookDOSCSVFile(
			String filename) {
		List<HarvestedEMailAddress> addressEntries;
		try {
			addressEntries = HarvestAddresses
					.parseOutlookDOSCSVFromReader(new FileReader(filename));
		} catch (IOException e) {
			return null;
		}
		return addressEntries;
	}

	/**
	 * This method should be passed a Reader that's currently positioned at the
	 * start of the DOS Outlook CSV file.
	 * 
	 * @param reader
	 *            Reader positioned at the start of a DOS Outlook CSV file.
	 * @return a list of address book entries
	 */
	public static List<HarvestedEMailAddress> parseOutlookDOSCSVFromReader(
			Reader reader) {
		List<HarvestedEMailAddress> entries = new ArrayList<HarvestedEMailAddress>();
		int linesParsed = 0;
		BufferedReader fin = null;
		try {
			fin = new BufferedReader(reader);
			String nextLine;
			while ((nextLine = fin.readLine()) != null) {
				linesParsed++;
				// All quotes are removed before splitting, so a quoted name containing a comma
				// spreads over several tokens.
				nextLine = nextLine.replaceAll("\"", "");
				String word = "";
				String messyName = "";

				String[] tokens = nextLine.split(",");						
				// Lines with five or fewer fields, such as a short header, are skipped.
				if (tokens.length > 4) {
					for (int i = 0; i < tokens.length; i++) {
						if (isEmailAddress(tokens[i])) {
							word = tokens[i];
							// The first four fields are joined to form the name. A field already
							// contained in the name so far is skipped, so "John,John,Smith,x"
							// gives "John Smith".
							for (int k = 0; k < 4; k++) {
								String raw = cleanName(tokens[k]); 
								if (raw.length() > 0 && (messyName.indexOf(raw) == -1)) {
									messyName += raw;
									messyName += " ";
								}
							}

							HarvestedEMailAddress newEntry = new HarvestedEMailAddress();
							newEntry.itsAddress = word;
							newEntry.itsName = cleanName(messyName);
							entries.add(newEntry);
							// Only the first address on each line is taken.
							break;
						}
					}
				}
			}
		} catch (IOException e) {
		} finally {
			try {
				fin.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Discard the entries from this parser if the
		// number of found entries exceeds the number of
		// lines parsed
		if (entries.size() > linesParsed) {
			return null;
		} 
		return entries;
	}

	/**
	 * Open a file and try to parse it as a Google CSV file.
	 * 
	 * @param filename
	 *            a filename to be parsed
	 * @return a list of address book entries
	 */
	private static List<HarvestedEMailAddress> parseGoogleCSVFile(String filename) {
		List<HarvestedEMailAddress> addressEntries;
		try {
			addressEntries = HarvestAddresses
					.parseGoogleCSVFromReader(new FileReader(filename));
		} catch (IOException e) {
			return null;
		}
		return addressEntries;
	}

	/**
	 * This method should be passed a Reader that's currently positioned at the
	 * start of the Gmail contacts file.
	 * 
	 * @param reader
	 *            Reader positioned at the start of a Google CSV file.
	 * @return a list of address book entries
	 */
	public static List<HarvestedEMailAddress> parseGoogleCSVFromReader(
			Reader reader) {
		List<HarvestedEMailAddress> entries = new ArrayList<HarvestedEMailAddress>();
		int linesParsed = 0;
		BufferedReader fin = null;
		try {
			fin = new BufferedReader(reader);
			String nextLine;
			while ((nextLine = fin.readLine()) != null) {
				linesParsed++;
				String[] tokens = nextLine.split(",");
				for (int i = 0; i < tokens.length; i++) {
					if (isEmailAddress(tokens[i])) {
						if (i >= 1) {
							String name = tokens[i - 1];
							// The entry is kept only if the name's first quote is neither at the
							// start nor at the end of the name. A name with no quote passes (-1),
							// but an empty name fails, because -1 equals length-1.
							if (name.indexOf((char) 0x22) != 0) {
								if (name.indexOf((char) 0x22) != name.length() - 1) {
									HarvestedEMailAddress newEntry = new HarvestedEMailAddress();
									newEntry.itsAddress = tokens[i];
									newEntry.itsName = cleanName(name);
									entries.add(newEntry);
								}
							}
						}
						// Only the first address on each line is considered, whether or not it was
						// kept.
						break;
					}
				}
			}
		} catch (IOException e) {
		} finally {
			try {
				fin.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Discard the entries from this parser if the
		// number of found entries exceeds the number of
		// lines parsed
		if (entries.size() > linesParsed) {
			return null;
		} 
		return entries;
	}

	/**
	 * Open a file and try to parse it as an LDIF file.
	 * 
	 * @param filename
	 *            a filename to be parsed
	 * @return a list of address book entries
	 */
	private static List<HarvestedEMailAddress> parseLDIFFile(String filename) {
		List<HarvestedEMailAddress> addressEntries;
		try {
			addressEntries = HarvestAddresses
					.parseLDIFFromReader(new FileReader(filename));
		} catch (IOException e) {
			return null;
		}
		return addressEntries;
	}

	/**
	 * This method should be passed a Reader that's currently positioned at the
	 * start of the LDIF file.
	 * 
	 * @param reader
	 *            Reader positioned at the start of an LDIF file.
	 * @return a list of address book entries
	 */
	public static List<HarvestedEMailAddress> parseLDIFFromReader(Reader reader) {
		List<HarvestedEMailAddress> entries = new ArrayList<HarvestedEMailAddress>();
		BufferedReader fin = null;
		try {
			fin = new BufferedReader(reader);
			String nextLine;
			while ((nextLine = fin.readLine()) != null) {
				// Only "dn: " lines are read. The name comes from "cn=" in the first comma field
				// and the address from "mail=" in the second.
				if (nextLine.indexOf("dn: ") != -1) {
					HarvestedEMailAddress newEntry = new HarvestedEMailAddress();
					String[] emailTokens = nextLine.split(",");
					if (emailTokens.length > 1) {
						int cnStart = emailTokens[0].indexOf("cn=");
						int emailStart = emailTokens[1].indexOf("mail=");
						// The offsets 3 and 5 are the lengths of "cn=" and "mail=".
						newEntry.itsName = cleanName(emailTokens[0]
								.substring(cnStart + 3));
						newEntry.itsAddress = emailTokens[1]
								.substring(emailStart + 5);
					} else {
						int emailStart = emailTokens[0].indexOf("mail=");
						if (emailStart != -1) {
							newEntry.itsAddress = emailTokens[0]
									.substring(emailStart + 5);
						}
					}
					if (newEntry.itsAddress.length() != 0) {
						// check for duplication
						boolean duplicate = false;
						for (int i = 0; i < entries.size(); i++) {
							int temp = entries.get(i).itsAddress
									.indexOf(newEntry.itsAddress);
							if (temp != -1) {
								duplicate = true;
								break;
							}
						}
						if (!duplicate) {
							// cleanEMail runs after the duplicate test, so the comparison uses the
							// raw address.
							newEntry.itsAddress = cleanEMail(newEntry.itsAddress);
							entries.add(newEntry);
						}
					}
				}
			}
		} catch (IOException e) {
		} finally {
			try {
				fin.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return entries;
	}
	
	
	/**
	 * Open the provided vcard file.  Turn it over to the vcard parser to be
	 * read in, then return it to the add routine
	 * 
	 * @param filename
	 *            a vcard filename to be parsed
	 * @return a list of address book entries
	 */
	public static List<HarvestedEMailAddress> parseVCardFile(String filename) {
		// Make sure file exists and is readable
			try {
				// A missing file gives an empty list, never null. parseContactsFile relies on this
				// when it calls VCARD.size().
				return new VcardParser(new FileReader(filename)).getParsedEntries();
			} catch (FileNotFoundException e) {
				return Collections.emptyList();
			}
		}


	/**
	 * Given a list of HTML strings provided from a templated output, parse the
	 * HTML doc.
	 * 
	 * 
	 * @param lines
	 *            String list of an HTML doc
	 * @param entries
	 *            List of HarvestedEMailAddresses
	 * @return the linkScreenChange String provided by the page for getting the
	 *         next page of contacts
	 */
	public static String parseYahooAddresses(List<String> lines,
			List<HarvestedEMailAddress> entries) {
		boolean hasName = false;
		boolean hasEMail = false;

		String name = "";
		String email = "";
		String grabbedURL = "";

		for (int i = 0; i < lines.size(); i++) {
			String tempLine = lines.get(i);
			if (tempLine.indexOf("\"contactname\"") != -1) {
				// The name is the text between '" >' and the closing </a>. The code assumes the
				// split leaves a second token.
				String[] tokens = tempLine.split("\" >");
				tokens = tokens[1].split("</a>");
				hasName = true;
				name = tokens[0];
				name = cleanName(name);
			}

			if (tempLine.indexOf("compose?To=") != -1) {
				String[] tokens = tempLine.split("\">");
				tokens = tokens[1].split("</a>");
				hasEMail = true;
				email = tokens[0];
				email = cleanEMail(email);
			}

			if (tempLine.indexOf("qa_nextlink") != -1) {
				int begin = tempLine.indexOf("?");
				int endOf = tempLine.indexOf("'>");
				// The link keeps everything from '?' up to the closing "'>", so it is a query
				// string that the caller appends to the host.
				if (begin != -1 && endOf != -1) {
					grabbedURL = tempLine.substring(begin, endOf);
				}
			}

			// A name and an address are paired once both have been seen, in either order, and then
			// both flags reset.
			if (hasName == true && hasEMail == true) {
				entries.add(new HarvestedEMailAddress(name, email));
				hasName = false;
				hasEMail = false;
			}
		}
		return grabbedURL;
	}

	/**
	 * Given a Reader, create a list of HTML strings
	 * 
	 * @param reader
	 *            a BufferedReader reading provided HTML
	 * @return a list of Strings, one at each line of HTML provided by the
	 *         reader
	 */
	public static List<String> generateListFromHtml(BufferedReader reader) {
		List<String> lines = new ArrayList<String>();
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
			// The reader is closed only on success. Lines read before an error are still returned.
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lines;
	}

	/**
	 * Given a InputStream, create a list of HTML strings
	 * 
	 * @param stream
	 *            an InputStream from a fetched Yahoo page
	 * @return a list of Strings, one at each line of HTML provided by the
	 *         reader
	 */
	public static List<String> readStream(InputStream stream) {
		// read the stream with the platform default charset
		InputStreamReader reader = new InputStreamReader(stream);
		// add the lines of text to the list
		return generateListFromHtml(new BufferedReader(reader));
	}

	/**
	 * Given a InputStream, parse the contact entries
	 * 
	 * @param stream
	 *            an InputStream from the fetched Google contacts feed
	 * @return a list of address book entries
	 */
	public static List<HarvestedEMailAddress> parseGMailContacts(
			InputStream stream) {
		List<HarvestedEMailAddress> entries = new ArrayList<HarvestedEMailAddress>();

		InputStreamReader reader = new InputStreamReader(stream);
		BufferedReader inputLine = new BufferedReader(reader);
		String currentName = "";
		String currentEMail = "";
		try {
			String nextLine;
			while ((nextLine = inputLine.readLine()) != null) {
				// Each feed line is split at "<entry>". A name found in one piece is carried
				// forward until an address is found, and then cleared.
				String[] entry = nextLine.split("<entry>");
				for (int i = 0; i < entry.length; i++) {
					String current = entry[i];

					String tempName = cleanName(grabName(current));
					String tempEmail = cleanEMail(grabAddress(current));

					if (tempName != "") {
						currentName = tempName;
					} if (tempEmail != "") {
						entries.add(new HarvestedEMailAddress(currentName,
								tempEmail));
						currentName = "";
						currentEMail = "";
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return entries;
	}

	/**
	 * Given an xml entry, pull out the name from the xml data.
	 * 
	 * @param current
	 *            xml entry from gmail address book
	 */
	static String grabName(String current) {
		int beginName = current.indexOf("<title type='text'>");
		int endName = current.indexOf("</title>");
		if (beginName != -1 && endName != -1) {
			// The offset 19 is the length of "<title type='text'>".
			return (current.substring(beginName + 19, endName));
		}

		return "";
	}

	/**
	 * Given an xml entry, pull out the e-mail from the xml data.
	 * 
	 * @param current
	 *            xml entry from gmail address book
	 */
	static String grabAddress(String current) {
		int beginEMail = current.indexOf("address='");
		int endEMail = current.indexOf("' primary='true'");
		if (beginEMail != -1 && endEMail != -1) {
			// The offset 9 is the length of "address='". Only addresses marked primary='true' are
			// matched.
			return (current.substring(beginEMail + 9, endEMail));
		}

		return "";
	}

	/**
	 * Use Google's API to authenticate the user to their gmail, get data from
	 * the provided url, and return the InputStream data
	 * 
	 * @param email
	 *            gmail e-mail address of the account holder
	 * @param password
	 *            gmail password of the account holder
	 * @return InputStream of HTML from the API data call
	 */
	private static InputStream callGoogleData(String email, String password)
			throws HttpException, IOException {
		HttpClient client = new HttpClient();
		// The connection timeout is 30000 ms, i.e. 30 seconds.
		client.getHttpConnectionManager().getParams().setConnectionTimeout(
				30000);

		PostMethod postMethod = new PostMethod(kLoginAuthenticationURL);
		NameValuePair accountType = new NameValuePair("accountType", "GOOGLE");
		NameValuePair emailAtt = new NameValuePair("Email", email);
		NameValuePair passwordAtt = new NameValuePair("Passwd", password);
		NameValuePair service = new NameValuePair("service", "cp");
		NameValuePair source = new NameValuePair("source", "Peldevik-DesktopClient-"+itsVersionId);
		NameValuePair[] data = { accountType, emailAtt, passwordAtt, service,
				source };
		postMethod.setRequestBody(data);

		int statusCode = client.executeMethod(postMethod);
		if (statusCode == 200) {
			String statusData = postMethod.getResponseBodyAsString();
			// Everything from "Auth=" to the end of the response body is used as the token,
			// including any trailing text.
			String getAuth = statusData.substring(statusData.indexOf("Auth="));

			GetMethod method = new GetMethod(kContactsURL + email
					+ "/full?max-results=9999");
			Header gmailHeader = new Header();
			gmailHeader.setName("Authorization");
			gmailHeader.setValue("GoogleLogin " + getAuth);
			method.setRequestHeader(gmailHeader);

			int gmailStatusCode = client.executeMethod(method);
			if (gmailStatusCode == 200) {
				return method.getResponseBodyAsStream();
			} else {
				PeldevikLogger.getLogger().log(Level.INFO,
						"StatusCode " + gmailStatusCode);
			}
		} else {
			PeldevikLogger.getLogger().log(Level.WARNING,
					statusCode + " : " + postMethod.getResponseBodyAsString());
		}
		// Returns null on any non-200 status; the status is logged.
		return null;
	}

	/**
	 * Given a user's e-mail and password, read the HTML strings from the user's
	 * yahoo address page
	 * 
	 * @param login
	 *            yahoo e-mail login of the user
	 * @param password
	 *            yahoo e-mail password of the user
	 * @return a list of address book entries, or null if the login was not
	 *         redirected
	 * @throws HttpException
	 *             thrown for problems accessing the website
	 * @throws IOException
	 *             thrown for problems reading from the website
	 */
	private static List<HarvestedEMailAddress> scrapeYahooContactsPage(
			String login, String password) throws HttpException, IOException {
		HttpClient client = new HttpClient();
		// The same client is used for the whole flow, so cookies from the login page are carried
		// into the login post and the address pages.
		client.getParams().setCookiePolicy("compatibility");
		List<String> listFromUrl;
		List<HarvestedEMailAddress> contactEntries;

		InputStreamReader isoData;
		BufferedReader reader;
		List<NameValuePair> pairList = new ArrayList<NameValuePair>();
		NameValuePair[] nvps;
		GetMethod get = new GetMethod("http://mail.yahoo.com/");

		client.executeMethod(get);
		// read the response stream
		isoData = new InputStreamReader(get.getResponseBodyAsStream());
		// add the lines of text to the list
		reader = new BufferedReader(isoData);
		listFromUrl = generateListFromHtml(reader);

		// Loop over each line of the input text
		for (int i = 0; i < listFromUrl.size(); i++) {
			String currentLine = listFromUrl.get(i);

			// extract params...
			int indexHidden = currentLine.indexOf("\"hidden\"");
			// For input tags laid out as type="hidden" name="x" value="y", splitting on quotes
			// puts the name at index 3 and the value at index 5.
			if (indexHidden != -1) { // have a hidden
				String[] split = currentLine.split("\"");
				if (split.length > 5) { // have an actual name-value pair
					String name = split[3];
					String value = split[5];
					pairList.add(new NameValuePair(name, value));
				}
			}
		}
		// Add login and password params to list
		NameValuePair loginParam = new NameValuePair("login", login);
		NameValuePair passwordParam = new NameValuePair("passwd", password);
		pairList.add(loginParam);
		pairList.add(passwordParam);

		// Copy the arraylist to an array of NameValuePairs
		PostMethod post = new PostMethod("https://login.yahoo.com/config/login");
		// The same form fields are re-posted on every redirect below.
		nvps = new NameValuePair[pairList.size()];
		pairList.toArray(nvps);
		// set the hidden params and login/password params of the post method
		post.setRequestBody(nvps);

		// finally, have the client execute the post method
		client.executeMethod(post);

		// Do we have a redirect?
		Header response;
		PostMethod nextPost = null;
		// If the login post does not answer with a Location header, the method returns null. After
		// that, up to three redirects are followed by re-posting to each new location.
		if ((response = post.getResponseHeader("location")) != null) {
			String redirectURL = response.getValue();
			post.releaseConnection();
			post = null;
			post = new PostMethod(redirectURL);
			post.setRequestBody(nvps);
			client.executeMethod(post);
			nextPost = null;
			if ((response = post.getResponseHeader("location")) != null) {
				redirectURL = response.getValue();
				post.releaseConnection();
				post = null;
				post = new PostMethod(redirectURL);
				post.setRequestBody(nvps);
				client.executeMethod(post);
				nextPost = null;
				if ((response = post.getResponseHeader("location")) != null) {
					redirectURL = response.getValue();
					post.releaseConnection();
					post = null;
					post = new PostMethod(redirectURL);
					post.setRequestBody(nvps);
					client.executeMethod(post);
					post.releaseConnection();
					post = null;
				}
			}
			String urlToFetch = "";
			contactEntries = new ArrayList<HarvestedEMailAddress>();
			String urlSegment = "http://address.mail.yahoo.com";
			// Address pages are fetched until parseYahooAddresses finds no next link. All pages
			// append to the same list.
			do {
				get.releaseConnection();
				get = null;
				get = new GetMethod(urlSegment + urlToFetch);
				client.executeMethod(get);
				urlToFetch = parseYahooAddresses(
						readStream(get.getResponseBodyAsStream()), contactEntries);
			} while (urlToFetch != "");
			get.releaseConnection();
			get = null;
			return contactEntries;
		}
		return null;
	}

	/**
	 * Test if the string provided is in the format of an e-mail address
	 * 
	 * @param tester
	 *            string to be tested
	 * @return t/f True if string is an e-mail address
	 */
	public static boolean isEmailAddress(String tester) {
		if (EmailAddressFormatValidator.isValid(tester)) {
			return true;
		}
		return false;
	}

	/**
	 * Do some cleanup with the address books provided name, so that it is human
	 * readable
	 * 
	 * @param name
	 *            name to be cleaned
	 * @return cleaned name
	 */
	public static String cleanName(String name) {
		// Example: "\"O'Neil,\"" becomes "ONeil". Quotes are dropped, HTML entities unescaped, the
		// text trimmed, and one trailing comma removed.
		String temp = name;
		temp = temp.replaceAll("'", "");
		temp = temp.replaceAll("\"", "");
		temp = StringEscapeUtils.unescapeHtml(temp);
		temp = temp.trim();
		
		if (temp.length() == 0) {
			return temp;
		}
		
		if (temp.charAt(temp.length() - 1) == ',') {
			temp = temp.substring(0, temp.length() - 1);
		}
		return temp;
	}

	/**
	 * Clean strange encoding abiguities with an e-mail addresses provided by an
	 * address book
	 * 
	 * @param tester
	 *            e-mail address to be cleaned
	 * @return cleaned e-mail address
	 */
	public static String cleanEMail(String tester) {
		String temp = tester;
		// Only the numeric entity &#39; is turned back into an apostrophe.
		return temp.replaceAll("&#39;", "'");
	}
}
