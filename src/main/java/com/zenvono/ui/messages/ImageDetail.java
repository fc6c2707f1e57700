package com.zenvono.ui.messages;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenvono.R;

import java.util.HashMap;

/**
 * The details of a picture: its file path, resolution and size, as PhotoViewFragment collects them
 * under image_file_path, image_file_resolution and image_file_size.
 */
public class ImageDetail extends DialogFragment {

	private static final String ARG_INFO = "image_info";

	public static ImageDetail newInstance(HashMap<String, String> info) {
		ImageDetail dialog = new ImageDetail();
		Bundle args = new Bundle();
		// A copy: the caller keeps filling its map for the next picture.
		args.putSerializable(ARG_INFO, new HashMap<String, String>(info));
		dialog.setArguments(args);
		return dialog;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		HashMap<String, String> info = (HashMap<String, String>) getArguments().getSerializable(ARG_INFO);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.image_detail, null);
		((TextView) view.findViewById(R.id.image_file_path)).setText(info.get("image_file_path"));
		((TextView) view.findViewById(R.id.image_file_resolution)).setText(info.get("image_file_resolution"));
		((TextView) view.findViewById(R.id.image_file_size)).setText(info.get("image_file_size"));
		return new AlertDialog.Builder(getActivity()).setTitle(R.string.image_detail_title).setView(view)
				.setPositiveButton(R.string.ok, null).create();
	}
}
