package com.peldevik.client.comms.xmpp;

import com.peldevik.client.model.Contact;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.util.resources.IResources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Look for message bodies that are special codes and replace them with their translations.
 */
public class MessageBodyReformatter
{
    private IResources itsResources;
    private ContactStore itsContactStore;

    public void setContactStore(ContactStore contactStore)
    {
        itsContactStore = contactStore;
    }

    public void setResources(IResources resources)
    {
        itsResources = resources;
    }

    /**
     * Reformat a message if it contains one of our special message codes. Do nothing if it does not.
     */
    public boolean reformatMessageBodyIfNeeded(Message message)
    {
        // Returns false for an empty body or a malformed code. Otherwise it returns true, even
        // when nothing was changed.
        String messageBody = message.getBody();

        if (messageBody == null || messageBody.length() == 0)
        {
            return false;
        }

        // Bodies not starting with this marker are left untouched.
        if (!messageBody.startsWith("3a35c2e3-0448-9ee3-95ed-ba7869a93a9d"))
        {
            return true;
        }

        // The expected form is marker,resourceCode[,param...]. For example, "marker,key,a@x,b@x"
        // gives code "key" with two parameters.
        String[] parts = messageBody.split(",");

        if (parts.length < 2)
        {
            return false;
        }

        // A chat message becomes a system generated info message when a code is found. Other
        // types are kept.
        if (message.getType() == Message.MessageType.ChatMessage)
        {
            message.setType(Message.MessageType.SystemGeneratedInfoMessage);
        }

        String resourceCode = parts[1];

        if (parts.length == 2)
        {
            // no parameters
            messageBody = itsResources.getString(resourceCode);
            message.setBody(messageBody);
            return true;
        }
        else
        {
            Object[] adjustedParameters = doTheRightThingWithTheParameters(resourceCode, Arrays.asList(parts).subList(2, parts.length));
            messageBody = itsResources.formatString(resourceCode, adjustedParameters);
            message.setBody(messageBody);
            return true;
        }
    }

    /**
     * So, the gun is pointed at our foot and we hope we don't get shot. This code will handle translating
     * parameters according to their type.
     *
     * @param resourceCode
     * @param parameters
     * @return resources parameters adjusted according to their types
     */
    private Object[] doTheRightThingWithTheParameters(String resourceCode, List parameters)
    {
        // for each resource code, it identifies the real resource text and the parameters
        // we try to do the right thing by looping through the parameters and identifying which ones are JID lists
        // if they are, we join them by comma and pass it off to the real resource code
        List finalParams = new ArrayList();
        List jidList = new ArrayList();

        // parameterIsJidList always returns true, so every parameter is treated as a JID, and all
        // of them end up as one joined name string.
        for (int i = 0; i < parameters.size(); i++)
        {
            String nextParameter = (String) parameters.get(i);

            if (parameterIsJidList(nextParameter, i))
            {
                jidList.add(convertJidToName(nextParameter));
            }
            else
            {
                addNameListIfNeeded(finalParams, jidList);
            }
        }

        addNameListIfNeeded(finalParams, jidList);

        return finalParams.toArray();
    }

    private void addNameListIfNeeded(List finalParams, List jidList)
    {
        if (jidList == null || jidList.size() == 0)
        {
            return;
        }

        Iterator iterator = jidList.iterator();
        // The list is non-empty here, so the first next() is safe. For example, names [Ann, Bob]
        // become "Ann, Bob".
        StringBuffer buffer = new StringBuffer((String) iterator.next());

        while (iterator.hasNext())
        {
            String nickname = (String) iterator.next();
            buffer.append(", " + nickname);
        }

        // clear for next iteration
        jidList.clear();
        finalParams.add(buffer.toString());
    }

    private boolean parameterIsJidList(String parameter, int i)
    {
        return true;
    }

    private String convertJidToName(String nextParameter)
    {
        try
        {
            Jid jid = new Jid(nextParameter);
            // Any failure, including a JID that cannot be parsed or is not found, yields
            // "unknown".
            Contact contact = itsContactStore.findByJid(jid);

            if (contact.isMe())
            {
                return itsResources.getString("messages.you");
            }

            return contact.getNickname();
        }
        catch (Exception e)
        {
            return "unknown";
        }
    }
}
