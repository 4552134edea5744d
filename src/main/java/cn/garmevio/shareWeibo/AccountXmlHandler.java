package cn.garmevio.shareWeibo;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the create-bind-account reply: keeps the text of its poco-id, password and
 * nickname elements (the fields the bind_account JSON reply names the same way).
 */
class AccountXmlHandler extends DefaultHandler
{
	private String accountId;
	private String password;
	private String nickname;
	private StringBuilder text = new StringBuilder();

	public String getAccountId()
	{
		return accountId;
	}

	public String getPassword()
	{
		return password;
	}

	public String getNickname()
	{
		return nickname;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		String value = text.toString().trim();
		if (qName.equals("poco-id"))
			accountId = value;
		else if (qName.equals("password"))
			password = value;
		else if (qName.equals("nickname"))
			nickname = value;
		text.setLength(0);
	}
}
