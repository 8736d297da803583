/*
 * Static helpers sharing one writer: debugInit opens the log, debugMessage and debugAccess write
 * to it, debugClose flushes and closes it; errors print to standard output.
 */
package com.bramenix.util;

import java.io.FileOutputStream;
import java.io.PrintWriter;

public class DebugTools
{
  static PrintWriter out;
  static FileOutputStream fout;

  public static void debugInit()
  {
    try
    {
      // Append mode keeps output from earlier sessions.
      fout = new FileOutputStream("d:\\t.txt", true);
      out = new PrintWriter(fout);

      out.println("----- new Init ---------");
    }
    catch (Exception e)
    {
      System.out.println(e.getMessage( ));
    }
  }

  // writes the current call stack to the debug output
  public static void debugAccess()
  {
    try
    {
      // Throwing captures the current call stack.
      throw new Exception();
    }
    catch (Exception e)
    {
      // Before debugInit this writes nothing.
      if (out != null) e.printStackTrace(out);
    }
  }

  public static void debugMessage(Object s)
  {
    try
    {
      out.println(s.toString());
      // Flushing per message keeps the file current.
      out.flush();
    }
    catch (Exception e)
    {
      System.out.println(e.getMessage( ));
    }
  }

  public static void debugClose()
  {
    try
    {
      // Flush first, or buffered text is lost.
      out.flush();
      fout.close();
    }
    catch (Exception e)
    {
      System.out.println(e.getMessage( ));
    }
  }

}
