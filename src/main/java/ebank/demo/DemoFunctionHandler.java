/*
 * Post-processing step that DemoHandler runs on a matched response for one requestName.
 */
package ebank.demo;

import com.melsarel.simplenode.SimpleNode;

public interface DemoFunctionHandler
{
	public void handle(DemoHandler demoHandler, SimpleNode request, SimpleNode response);
}
