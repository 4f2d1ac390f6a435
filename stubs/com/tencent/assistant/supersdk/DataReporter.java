// Stand-in for the Tencent app-distribution SDK's report channel (what APISDK.dataReporter() returns): records the
// reports it is given, sends nothing.
package com.tencent.assistant.supersdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataReporter {

	/** Reports in order, each "<event>:<json>". */
	public final List<String> recorded = Collections.synchronizedList(new ArrayList<String>());

	public void report(int event, String json) {
		recorded.add(event + ":" + json);
	}
}
