/*
 * Forwards a launch to RuntimeServer.intercept only when a server exists and both host and options
 * are null; otherwise it reports not handled.
 */
package io.github.quadarex.taplusbridge.runtime;

import android.content.Intent;

public final class RuntimeLaunchEntry { private RuntimeLaunchEntry(){} public static boolean dispatch(RuntimeServer server,String action,int id,int flags,Intent intent,Object host,int start,Object options){ return server!=null && accepts(host,start,options) && server.intercept(action,id,flags,intent); } public static boolean accepts(Object host,int start,Object options){ return host==null&&options==null; } }
