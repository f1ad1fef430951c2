/*
 * Adds nothing to CSHttpRequestAsyTask beyond a second class name.
 */
package rendavik.cs.com.rendavik.common.http;

import rendavik.cs.com.rendavik.http.CSHttpRequestAsyTask;

public class CSMasterAsyTask extends CSHttpRequestAsyTask {
}
