/*
 * Plain holder for one list row. EduAppAdapter fills it and stores it as the row view's tag, so
 * the fragment's click handlers can read back the name, type and target.
 */
package com.zenvono.ui.edu;

public class EduAppItem {
	 public String textResource;
	  public int imageResource;
	  public String to;
	  public String action;
	  public String fullTo;
	  public String type;
	  public String desc;
	  
	  EduAppItem(){}
	  
	  EduAppItem(String text,
	    int image,
	    String sto, String fsto,
	    String actionUri,
	    String description, String appAccount) {
	      textResource = text;
	      imageResource = image;
	      to = sto;
	      action = actionUri;
	      fullTo = fsto;
	      // The appAccount argument becomes the item type, the value the fragment compares with
	      // its type constants.
	      type = appAccount;
	      desc = description;
	  }
	  
	  String getTextResource() {
	    return textResource;
	  }
	  int getImageResource() {
	    return imageResource;
	  }
	  
	  String getTo() {
	    return to;
	  }
	  String getFullTo() {
	    return fullTo;
	  }
	  String getAction() {
	    return action;
	  }
	  
	  String getDesc() {
		  return desc;
	  }
	  
	  String getType() {
		    return type;
	}
	  
}
