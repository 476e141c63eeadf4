package com.pelvevik.utils;

import java.io.Serializable;

/**
 * One installed script or assist pack, as kept in the game list and the script map.
 */
public final class GameDataSave implements Serializable {
	private static final long serialVersionUID = 1L;
	public String appname;
	public String libpath;
	public String packname;
	public String version;
	public String plug_ver;
	public boolean bOpen;
}
