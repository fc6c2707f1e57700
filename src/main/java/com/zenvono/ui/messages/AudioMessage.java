package com.zenvono.ui.messages;

import com.zenvono.utils.IGsonEntity;

/**
 * Setters return this so a message can be built in one chained expression; body and data are plain
 * fields.
 */
public class AudioMessage implements IGsonEntity
{
	private int data;

	private String body;

	/**
	 * @return the time of audio
	 */
	public int getData()
	{
		return data;
	}

	/**
	 * @param data
	 *            the time of audio message
	 * @return the audio message
	 */
	public AudioMessage setData(int data)
	{
		this.data = data;
		return this;
	}

	/**
	 * @return the url of audio message
	 */
	public String getBody()
	{
		return body;
	}

	/**
	 * @param body
	 *            the url of audio message
	 * @return the audio message
	 */
	public AudioMessage setBody(String body)
	{
		this.body = body;
		return this;
	}
}
