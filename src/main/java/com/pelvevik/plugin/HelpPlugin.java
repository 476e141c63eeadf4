package com.pelvevik.plugin;

import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;

import com.pelvevik.hl.R;
import com.pelvevik.hl.RaiderActivity;
import com.pelvevik.utils.AppUtils;

public final class HelpPlugin extends PluginItem
{

	public HelpPlugin(String title, ViewGroup container)
	{
		super( R.drawable.ic_game_help, 9, title, container );
	}

	@Override
	public final void onPause()
	{
	}

	@Override
	public final boolean activate()
	{
		// Passes targetName from setLastState. It returns false because a separate activity opens,
		// so the grid stays visible.
		Bundle bundle = new Bundle();
		bundle.putString( "name", targetName );
		AppUtils.startActivityWithExtras(RaiderActivity.class, bundle );
		return false;
	}

	@Override
	public final void onMessage(Message msg){ }
}
