/*
 * Lists the sticker packs kept by ExpressionEM and lets the user install or remove each one.
 * refresh rebuilds the adapter from the local store. It runs once at creation, again after the
 * server list fetch completes, and again after each download completes or a pack is uninstalled.
 * install downloads a pack's archive with FileTransfer, hands it to ExpressionEM, then deletes it.
 * Each row's button is drawn from isDownloaded and isTransferring at bind time.
 */
package com.zenvono.ui.messages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;
import com.zenvono.db.droidparts.tables.Expression;
import com.zenvono.db.droidparts.tables.ExpressionEM;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.http.FileTransfer;
import com.zenvono.utils.http.ProcessNotifyInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The expression (GIF sticker) packs of the current user: every pack the server offers, each with
 * a button that downloads and installs it, or removes it when it is installed. The list is fetched
 * from the server again each time the screen opens.
 */
public class ExpressionListActivity extends SherlockFragmentActivity {

	private PackAdapter adapter;

	public static void start(Context context) {
		context.startActivity(new Intent(context, ExpressionListActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expression_list);
		ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setTitle(R.string.expression_list_title);
		actionBar.setHomeAction(new ActionBar.FinishAction(this, R.drawable.title_back));
		ListView list = (ListView) findViewById(android.R.id.list);
		list.setEmptyView(findViewById(android.R.id.empty));
		adapter = new PackAdapter(this);
		list.setAdapter(adapter);
		// The stored packs show at once; the fetched list replaces them in onComplete, while
		// onSuccess and onFailure do nothing.
		refresh();
		ExpressionEM.getInstance().fetchList(new ProcessNotifyInterface() {
			@Override
			public void onComplete(int statusCode, String json) {
				refresh();
			}

			@Override
			public void onSuccess(String json) {
			}

			@Override
			public void onFailure(int statusCode) {
			}
		});
	}

	/**
	 * Clears the adapter and re-adds all stored packs; a null result leaves the list empty, so the
	 * empty view shows.
	 */
	final void refresh() {
		List<Expression> packs = ExpressionEM.getInstance().getAllExpressions();
		adapter.clear();
		if (packs != null) {
			for (Expression pack : packs) {
				adapter.add(pack);
			}
		}
	}

	/**
	 * Downloads the pack's archive into the temporary directory and installs it from there.
	 */
	final void install(final Expression pack) {
		// Must name the same directory and file as the download below: tag "cats" gives
		// cacheTmpDir/cats.zip.
		final String zip = CustomDistribution.cacheTmpDir + File.separator + pack.tag + ".zip";
		FileTransfer.getInstance().downloadWithProgressBar(pack.url, pack.url, CustomDistribution.cacheTmpDir,
				pack.tag + ".zip", new ProcessNotifyInterface() {
					@Override
					public void onSuccess(String json) {
						if (!ExpressionEM.getInstance().installExpression(pack.tag, pack.url, zip)) {
							ToastHelper.show(ExpressionListActivity.this, R.string.expression_install_failed, 0);
						}
						// The archive is deleted after the install attempt whether it succeeded or
						// not.
						new File(zip).delete();
					}

					@Override
					public void onFailure(int statusCode) {
						ToastHelper.show(ExpressionListActivity.this, R.string.expression_install_failed, 0);
					}

					@Override
					public void onComplete(int statusCode, String json) {
						// Rebuilding the list redraws the pack's button, so it leaves the
						// downloading state.
						refresh();
					}
				}, null, null);
	}

	private class PackAdapter extends ArrayAdapter<Expression> {
		PackAdapter(Context context) {
			super(context, 0, new ArrayList<Expression>());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.expression_list_item, parent, false);
			}
			final Expression pack = getItem(position);
			((TextView) convertView.findViewById(R.id.name)).setText(pack.getDisplayName(getContext()));
			Button button = (Button) convertView.findViewById(R.id.action_button);
			// A transfer in progress for the pack's url takes precedence over installed: the
			// button then shows downloading and is disabled.
			final boolean installed = ExpressionEM.getInstance().isDownloaded(pack.tag);
			final boolean busy = FileTransfer.getInstance().isTransferring(pack.url);
			button.setEnabled(!busy);
			button.setText(busy ? R.string.expression_downloading
					: installed ? R.string.button_uninstall : R.string.button_install);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// installed was captured when the row was bound, so a click acts on the state
					// shown on the button.
					if (installed) {
						ExpressionEM.getInstance().uninstall(pack.tag);
						refresh();
					} else {
						install(pack);
						// Rebinds the rows so the button is redrawn from isTransferring for this
						// pack's url.
						notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}
	}
}
