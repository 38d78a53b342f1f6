package com.galvovex.jiangsudianli.launch;

import java.io.File;

import newsserver.NewsServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Starts the app from the command line: the news server stand-in on this machine, then
 * SplashActivity under Robolectric (AppSession), following every activity it starts.
 * Arguments: seconds=N (longest wait per screen), out=DIR (PNG folder).
 */
public class RunApp {
	public static void main(String[] args) throws Exception {
		for (String arg : args) {
			// Split at the first '=' only, so a value may contain '='. An argument without '=' is
			// ignored.
			String[] kv = arg.split("=", 2);
			// The "app." prefix matches the properties AppSession reads.
			if (kv.length == 2) System.setProperty("app." + kv[0], kv[1]);
		}
		// The server has to be up before the session starts, since the app loads from it at
		// launch.
		NewsServer server = NewsServer.start(18763, new File("stubs/server/data"));
		System.out.println("news server stand-in: " + server.baseUrl());
		Result result = new JUnitCore().run(AppSession.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		server.stop();
		// Robolectric's main thread never ends, so the JVM is closed here.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
