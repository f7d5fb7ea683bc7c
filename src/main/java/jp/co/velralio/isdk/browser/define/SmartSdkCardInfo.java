/*
 * Holds one card's identifiers and type as strings, and checks that a card ID is hexadecimal.
 * Passing raw ID bytes to setCardId fills three fields at once: a decoded text form, a lowercase
 * hex form and a Base64 form. The other fields are set one by one through their setters. Every
 * field starts as null.
 */
package jp.co.velralio.isdk.browser.define;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.util.regex.Pattern;

public class SmartSdkCardInfo implements Parcelable {
	private static final String TAG = "SmartSdkCardInfo";

	String cardId = null;
	String cardIdString = null;
	String cardIdBinary = null;
	String supportType = null;
	String cardType = null;

	/**
	 * Returns the argument unchanged when it is one or more hex digits, otherwise null; e.g.
	 * "0a1F" is kept, while "0x1F" and "" give null. Null input returns null without matching.
	 */
	public String changeCardIdG1(String cardIdG2)
	{
		String chaneCardId = cardIdG2;

		if(chaneCardId != null)
		{
			// 16進数文字列でなければ無効とする
			Pattern p = Pattern.compile("^[0-9a-fA-F]+$");
			boolean cardIdAvairable = p.matcher(cardIdG2).find();
			if( !cardIdAvairable )
			{
				chaneCardId = null;
			}
		}

		return chaneCardId;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getCardIdString() {
		return cardIdString;
	}

	public void setCardIdString(String cardIdString) {
		this.cardIdString = cardIdString;
	}

	public String getCardIdBinary() {
		return cardIdBinary;
	}

	public void setCardIdBinary(String cardIdBinary) {
		this.cardIdBinary = cardIdBinary;
	}

	public String getSupportType() {
		return supportType;
	}

	public void setSupportType(String supportType) {
		this.supportType = supportType;
	}

	public void setCardId (byte [] ids) {
		if (ids != null) {
			String idText = new String(ids);
			setCardId (idText);
			StringBuffer strbuf = new StringBuffer(ids.length * 2);
			for(int index = 0 ; index < ids.length ; index++){
				// Each byte is masked to 0–255 and padded to two lowercase hex digits, so {0x0A,
				// 0xFF} gives "0aff"; null ids leave all three fields untouched.
				int bt = ids[index] & 0xff;
					if (bt < 16){
						strbuf.append("0");
					}
					strbuf.append(Integer.toHexString(bt));
				}
				setCardIdString (strbuf.toString());
			setCardIdBinary(Base64.encodeToString(ids, Base64.NO_WRAP));
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

}
