/*
 * Serializable holder for one parsed share, filled field by field by
 * ExternalShareManager.buildMessage and read directly through its public fields. toString prints
 * every field, and each file URI with its index, on one line.
 */
package com.zenvono.ui.share;

import java.io.Serializable;

public class ExternalShareMessage implements Serializable {
	
	public String subject;
	public String text;
	public ExternalShareContentType contentType;
	public String comment;
	public String[] files;
	public String link;
	public String filePath;
	
	@Override
	public String toString() {
		StringBuilder sb_file_desc = new StringBuilder();
		if(files != null && files.length > 0)
		for(int i=0; i< files.length; i++) {
			sb_file_desc.append(" file[" + i + "]=" + files[i]);
		}
		return "type:" + contentType + "  subject:"	 + subject 
				+ "  text:"	 + text 
				+ "  comment:"	 + comment 
				+ " files:" + sb_file_desc.toString()
				+ " link:" + link
				+ "  filepath:" + filePath;
	}
}
