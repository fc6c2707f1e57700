package com.zenvono.ui.share;

/**
 * Every single-item kind except LINK has a MULTIPLY_ counterpart used for ACTION_SEND_MULTIPLE
 * shares.
 */
public enum ExternalShareContentType {
	LINK,
	TEXT_PLAIN,
	MULTIPLY_TEXT_PLAIN,  		
	IMAGE,
	MULTIPLY_IMAGES,
	VIDEO,
	MULTIPLY_VIDEOS,
	AUDIO,
	MULTIPLY_AUDIOS,
	OTHER_FILE,
	MULTIPLY_OTHER_FILES;
	
public boolean isImage() 		{ return this == IMAGE || MULTIPLY_IMAGES == this;}
public boolean isLink() 		{ return this == LINK; }	
public boolean isVideo() 		{ return this == VIDEO || this == MULTIPLY_VIDEOS; }	
public boolean isAudio()		{ return this == AUDIO || this == MULTIPLY_AUDIOS; }
public boolean isTextOrFile()	{ return this == OTHER_FILE
	|| this == MULTIPLY_OTHER_FILES || this == TEXT_PLAIN || this == MULTIPLY_TEXT_PLAIN; 	}
/**
 * Plain text and links: shown with a comment box and sent as a "text/share" message.
 */
public boolean isText()		{ return this == LINK || this == TEXT_PLAIN || this == MULTIPLY_TEXT_PLAIN; }
/**
 * Video, audio and other files: uploaded and sent as a cloud-disk file.
 */
public boolean isGeneric()	{ return isVideo() || isAudio() || this == OTHER_FILE || this == MULTIPLY_OTHER_FILES; }
/**
 * Images and links are never attachments; plain text counts as one through isTextOrFile.
 */
public boolean isAttachment()	{ return isVideo() || isAudio() || isTextOrFile(); 			}
	
}
