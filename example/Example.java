import com.rsa.authagent.authapi.config.AgentProperties;
import com.rsa.authagent.authapi.logger.LogWriter;

/**
 * Shows a caller using the library: loads the properties file given, then logs at a few levels.
 */
public class Example
{
    public static void main(final String[] args)
    {
        final AgentProperties props = new AgentProperties(args.length > 0 ? args[0] : null);
        props.list(System.out);
        System.out.println("loaded from: " + props.getPathProps());
        System.out.println("reused path: " + new AgentProperties().getPathProps());
        System.out.println("API version: '" + props.getAPIVersion() + "'");
        LogWriter.setLimit(30000);
        LogWriter.log("not written: level 20000 is below the limit");
        LogWriter.logTagged("written: level 30000 is at the limit");
        LogWriter.logSingle("written: level 50000 is above the limit");
    }
}
