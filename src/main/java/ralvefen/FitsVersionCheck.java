/*
 * Looks up the running application's name in a version list fetched from a fixed URL and decides
 * whether a newer release exists. Each non-empty list line is split into name, version and link
 * triples, and parse turns the listed and current version strings into four integers that are
 * compared field by field. checkUpDate only reports the result. The three-argument versionCheck
 * also fetches the newer jar through download, which writes to a ".part" file and renames it, then
 * shows a Swing frame with a message and a Close button. All state is static and shared between
 * calls, including the Swing components and the last compared version numbers.
 */
package ralvefen;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

// Checks the updates available for the application


public  class FitsVersionCheck extends JFrame
{	

	/**
	 * Created once when the class loads and reused by every call to the three-argument
	 * versionCheck, which adds the area and button to the panel and the panel to the frame.
	 */
	private static JFrame frame=new JFrame();
	private static JPanel panel=new JPanel();
	private static JButton button= new JButton();
	private static JTextArea area=new JTextArea();
	private static JTextPane textpane=new JTextPane();
	public static JLabel message= new JLabel();
	
	
	
	public static JLabel message1= new JLabel();
	
	private static String urlToDownload = "";
	private static   String applicationName = null;
	/**
	 * Plain fields hold the listed version and prgm_ fields the current one; each matching entry
	 * overwrites both, so after a scan they reflect the last match.
	 */
	private static int minor;
	private static int prgm_minor;
	private static int major;
	private static int prgm_major;
	private static int service;
	private static int prgm_service;
	private static int revision;
	private static int prgm_revision;
	/**
	 * Reset to false at the start of checkUpDate; any later newer match sets it to true and
	 * nothing clears it within that scan.
	 */
	private static boolean updateAvailable = false;
	
	
	
	/**
	 * Parse version into pieces
	 */
	private static  int[] parse(String version)
	{
		int major, minor, service, revision;
		major = minor = service = revision = 0;
		// pos1 ends the major part and pos2 the minor part. With no second dot, pos2 is the string
		// end; with no dot at all, pos1 is the end and pos2 stays -1, so only major is read.
		int pos1 = version.indexOf(".");		
		int pos2 = -1;
		if (pos1 != -1)
		{
			pos2 = version.indexOf(".", pos1+1);
			if (pos2 == -1)
				pos2 = version.length();
		}
		else
		{
			pos1 = version.length();
		}
		try
		{
			// A non-numeric part only prints a message and stays 0, so "x.2" gives major 0 and
			// minor 2.
			major = Integer.parseInt(version.substring(0, pos1));
		}
		catch (NumberFormatException e)
		{
			System.out.println("Version number contain non-digit character");
		}
		if (pos2 != -1)
		{
			// end of the service digits; the revision is searched after it
			int digit_end = 0;
			try
			{
				minor = Integer.parseInt(version.substring(pos1+1, pos2));
			}
			catch (NumberFormatException e)
			{
				System.out.println("Version number contain non-digit character");
			}			
			try
			{
				// Service is the run of digits right after the second dot, stopping at the first
				// non-digit, so "3b4" gives service 3.
				int i = pos2+1;				
				while (i < version.length() && Character.isDigit(version.charAt(i)))
				{
					++i;
				}				
				digit_end = i;				
				// For "2.5", pos2 is 3 and the scan starts at 4, past the end, so service stays 0.
				// For "1.2.", the empty substring throws and is silently ignored, also leaving 0.
				if (digit_end <= version.length())
				{
					service = Integer.parseInt(version.substring(pos2+1, digit_end));					
				}			
			}
			catch (NumberFormatException e)
			{}
			try
			{
				int digit_start = 0;
				// The character right after the service digits is skipped unchecked, then any
				// non-digits are skipped, and the next digit run becomes the revision, so
				// "1.2.3b4" parses to {1, 2, 3, 4}.
				int i = digit_end+1;				
				while (i < version.length() && !Character.isDigit(version.charAt(i)))
				{
					++i;
				}				
				digit_start = i;				
				while (i < version.length() && Character.isDigit(version.charAt(i)))
				{
					++i;
				}				
				digit_end = i;				
				// If digit_start reached the end, no digits follow and revision stays 0.
				if (digit_start < version.length() && digit_end <= version.length())
				{
					revision = Integer.parseInt(version.substring(digit_start, digit_end));					
				}			
			}
			catch (NumberFormatException e)
			{}
		}
		// Missing or unreadable parts are 0, so "3" becomes {3, 0, 0, 0} and "2.5" becomes {2, 5,
		// 0, 0}.
		return new int[] {major, minor, service, revision};
	}

	
	
	
	/**
	 * Downloads remote document.
	 * @param address the full URL address of the file
	 * @param filename the short name of the file for preview in STDOUT
	 * @param afile the name of the LOCAL destination file
	 * @return whether afile now holds the whole download; the old afile stays when it fails
	 */
	public static boolean download(String address, String filename, String afile)
	{		
		
		
		OutputStream out = null;
		URLConnection conn = null;
		InputStream  in = null;
		// Data goes to a sibling ".part" file first, so an interrupted transfer does not overwrite
		// afile.
		File part = new File(afile + ".part");
		try
		{
			URL url = new URL(address);
			out = new BufferedOutputStream( new FileOutputStream(part));
			conn = url.openConnection();
			in = conn.getInputStream();
			
			byte[] buffer = new byte[1024];
			
			long numWritten = 0;
			int numRead =0;
			// numRead can be less than the buffer size, so only that many bytes are written each
			// pass.
			while ((numRead = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, numRead);
				numWritten +=numRead;
			}
			// Integer division truncates: 1536 bytes prints as 1 KB, and anything under 1024 bytes
			// as 0 KB.
			System.out.println(filename + "\t" + numWritten/1024 + " KB");
			// Closing here flushes the buffered bytes before the rename; otherwise the renamed
			// file could lack its tail.
			out.close();
			// The existing destination is deleted first because File.renameTo may fail when the
			// target exists. The method returns the rename's result.
			new File(afile).delete();
			return part.renameTo(new File(afile));
		}
		catch(FileNotFoundException e)
		{
			System.err.println("Jar file not find in download area to download new version. ");
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		
		finally
		{
			
			// Runs after the success return value is computed as well as after a caught exception;
			// IOExceptions from closing are ignored.
			try
			{
				if (in!=null )
					in.close();
				if(out!=null)
					out.close();
			}
			catch(IOException ioe){}
		}
		// Reached only after a caught exception, so the partial file is removed and afile, not yet
		// deleted, is left as it was.
		part.delete();
		return false;
	}
	
	
	
	
	
	/**
	 * Downloads remote document and determines the local name of it.
	 * @param address the full URL address of the file
	 * @param afile the name of the LOCAL destination file
	 */
	public static boolean download(String address, String afile)
	{
		int pos = address.lastIndexOf('/');
		if (pos <0 || pos >= address.length()-1)
		{
			System.err.println("Could not figure out local file name for " + address);
			return false;
		}		
		String filename = address.substring(pos+1);
		return download(address, filename, afile);
	}
	
	
	
	/**
	 * Logs default version info
	 */
	public static void versionCheck (String application, String currentversion)
	{
		// Ignores both arguments and performs no check.
		System.out.println(" Version update has not been done");
		 
		
	}
	
	
	/**
	 * Checks whether the version list offers a newer version of the application
	 */
	public static boolean checkUpDate(String application, String currentversion)throws java.net.MalformedURLException,java.io.IOException
	{
		
		
		 BufferedReader   reader = null;
		 // Cleared first because the field is static and would otherwise carry an earlier call's
		 // result.
		 updateAvailable = false;
		   try
		   {
			   // Only MalformedURLException and NoSuchElementException are caught below, so an
			   // unreachable host or failed read reaches the caller as an IOException.
			   InputStream stream=new URL("http://updates.example/downloads/fits-utils/today/VersionCheck.txt").openStream();
			   
			   
			   reader = new BufferedReader(new InputStreamReader(stream));

		      String line;
		      StringTokenizer tokenizer = null;
		      // StringTokenizer drops empty tokens between separators, so "Tool = 1.2.3,
		      // host/dir/" yields Tool, 1.2.3 and host/dir/.
		      String delimiters = " \t,:;'=`~@&*";
		      while ((line = reader.readLine()) != null)
		      {
		         
		          if (line.length() == 0)
		              continue;

		          tokenizer = new StringTokenizer(line, delimiters);
		          // A line may hold several name, version, link triples, which are read in turn.
		          while (tokenizer.hasMoreTokens())
		          {
		              String checkName = tokenizer.nextToken();

		              try {
		                  // A token starting with '#' ends this line, so a comment can follow
		                  // entries on the same line.
		                  if (checkName.length() > 0 && checkName.charAt(0) == '#')
		                  {
		                      break;
		                  }
		              }
		              catch (StringIndexOutOfBoundsException ex) {
		                  break;
		              }

		              // If a triple is incomplete, nextToken throws NoSuchElementException. The
		              // handler outside both loops catches it, which ends the whole scan and keeps
		              // the updateAvailable value reached so far.
		              String checkVersion = tokenizer.nextToken();
		              String checkLink = tokenizer.nextToken();
		              // The name match ignores case. The link is still consumed so the next triple
		              // stays aligned.
		              if (application.equalsIgnoreCase(checkName))
					   {
		                  int[] versionChecker = parse(checkVersion);
		                  
		                  major = versionChecker[0];
		                  minor = versionChecker[1];
		                  service = versionChecker[2];
		                  revision = versionChecker[3];
		                  
		                  int[] programVersion = parse(currentversion);
		                  
		                  prgm_major = programVersion[0];
		                  prgm_minor = programVersion[1];
		                  prgm_service = programVersion[2];
		                  prgm_revision = programVersion[3];
		                  
		                  if (major > prgm_major)
		                  {
		                     
		                     updateAvailable = true;
		                    
		                      
		                  }
		                  else if (minor > prgm_minor && major >= prgm_major)
		                  {
		                      
		                	  updateAvailable = true;
		                 	
		                     
		                  }
		                  else if ((service > prgm_service || service == prgm_service && revision > prgm_revision) && minor >= prgm_minor && major >= prgm_major)
		                  {
		                	  
		                     updateAvailable = true;
		                   	
		                     
		                  }
		              }

		              
		             
		         }
		      }

		  }
		  catch(java.net.MalformedURLException ex1)
		  {
			  System.err.println(" Parameter File Url may not Specified Properly to check updates");
		  }
		  catch(NoSuchElementException ex)
		  {
			  System.err.println("VersionCheck file has been not modified properly to check updates.");
		  }
		  finally
		  {
			  // close can throw IOException, which this method declares and passes on.
			  if (reader != null)
				  reader.close();
		  }
	    return updateAvailable;
	}
	
	
	
	/**
	 * Check application version against the published version list.
	 * If version is not updated then download the newer version of application.
	 */
	public static void versionCheck (String application, String currentversion,String pwd)
	{
		
		
		
		  // Unlike checkUpDate, this method catches IOException itself and reports only on the
		  // console.
		  BufferedReader   reader = null;
		  try
		  {
			   
	    	     textpane.setContentType("text/html");
	    	     textpane.setSize(new Dimension(300,300));
	    	     textpane.setEditable(false);
	    	     // Two rows and one column: the text area above the Close button.
	    	     panel.setLayout(new GridLayout(2,1));
	    	     panel.setSize(new Dimension(300,300));
	    	    
	    	
	      InputStream stream=new URL("http://updates.example/downloads/fits-utils/today/VersionCheck.txt").openStream();
	          
	       reader = new BufferedReader(new InputStreamReader(stream));

	      String line;
	      StringTokenizer tokenizer = null;
	      String delimiters = " \t,:;'=`~@&*";
	      while ((line = reader.readLine()) != null)
	      {
	         
	          if (line.length() == 0)
	              continue;

	          tokenizer = new StringTokenizer(line, delimiters);
	          while (tokenizer.hasMoreTokens())
	          {
	              String checkName = tokenizer.nextToken();

	              try {
	                  if (checkName.length() > 0 && checkName.charAt(0) == '#')
	                  {
	                      break;
	                  }
	              }
	              catch (StringIndexOutOfBoundsException ex) {
	                  break;
	              }

	              String checkVersion = tokenizer.nextToken();
	              String checkLink = tokenizer.nextToken();
	              // Each branch below ends with a break that leaves only this line's token loop.
	              // Reading continues with later lines, so another newer matching line would
	              // repeat the download and display steps.
	              if (application.equalsIgnoreCase(checkName))
				   {
	                  int[] versionChecker = parse(checkVersion);
	                  
	                  major = versionChecker[0];
	                  minor = versionChecker[1];
	                  service = versionChecker[2];
	                  revision = versionChecker[3];
	                  
	                  int[] programVersion = parse(currentversion);
	                  
	                  prgm_major = programVersion[0];
	                  prgm_minor = programVersion[1];
	                  prgm_service = programVersion[2];
	                  prgm_revision = programVersion[3];
	                  
	                  // Same three-way comparison as checkUpDate; each branch runs identical
	                  // download and display steps.
	                  if (major > prgm_major)
	                  {
	                     applicationName=checkName +".jar";
	                      
	                     area.setFont(new Font("Dialog",Font.BOLD,10));
	                     // The success text is set before downloading and replaced below if
	                     // download returns false.
	                     area.setText("Higher version is Downloaded for "+checkName+" application.\n" +
	                    		 "If you want to use new Version, Please restart the Application. ");
	                     urlToDownload="http://"+checkLink+""+applicationName;
	                     button.setText("Close");
	                     
	                     // pwd is passed as the local destination file path.
	                     if (!download(urlToDownload,pwd))
	                    	 area.setText("Higher version of "+checkName+" could not be downloaded.");
	                     
	                     panel.add(area);
	                     panel.add(button);
	                     frame.setTitle("FitsVersionCheck");
	                     frame.getContentPane().add(panel);
	                     frame.setSize(new Dimension(600,600));
	        			 // pack resizes the frame to its components' preferred size, so the
	        			 // earlier setSize does not decide the final size.
	        			 frame.pack();
	        			 
	        			frame.setVisible(true);
	                     break;
	                     
	                  }
	                  else if (minor > prgm_minor && major >= prgm_major)
	                  {
	                     applicationName=checkName +".jar";
	                      
	                 	 
	                     area.setFont(new Font("Dialog",Font.BOLD,10));
	                     area.setText(" Higher version is Downloaded for "+checkName+" application.\n" +
	                    		 " If you want to use new Version, Please restart the Application");
	                  	 urlToDownload="http://"+checkLink+""+applicationName;
	                     button.setText("Close");
	                     if (!download(urlToDownload,pwd))
	                    	 area.setText("Higher version of "+checkName+" could not be downloaded.");
	                    
	                     panel.add(area);
	                     panel.add(button);
	                     frame.setTitle("FitsVersionCheck");
	                     frame.getContentPane().add(panel);
	                     frame.setSize(new Dimension(600,600));
	        			 frame.pack();
	        			 
	        			frame.setVisible(true);
	                     break;
	                     
	                  }
	                  else if ((service > prgm_service || service == prgm_service && revision > prgm_revision) && minor >= prgm_minor && major >= prgm_major)
	                  {
	                	  
	                     applicationName=checkName +".jar";
	                     area.setFont(new Font("Dialog",Font.BOLD,10));
	                     area.setText("Higher version is Downloaded for "+checkName+" application.\n" +
	                    		 "If you want to use new Version, Please restart the Application");
	                        
	                      
	                     urlToDownload="http://"+checkLink+""+applicationName;
	                     button.setText("Close");
	                     if (!download(urlToDownload,pwd))
	                    	 area.setText("Higher version of "+checkName+" could not be downloaded.");
	                     
	                     panel.add(area);
	                     panel.add(button);
	                     frame.setTitle("FitsVersionCheck");
	                     frame.getContentPane().add(panel);
	                     frame.setSize(new Dimension(600,600));
	        			 frame.pack();
	        			 
	        			frame.setVisible(true);
	                     break;
	                     
	                  }
	                  
	              }

	              
	             
	         }
	      }
	    	  
		  
		  // Attached after the scan; clicking Close disposes the shared frame.
		  button.addActionListener( new ActionListener()
	        {
			  public void actionPerformed(ActionEvent event) 
			  { 
				  frame.dispose();
				  
				 
				  
			  }
	        });
		  
		  
		  
		  }
		  
		catch(NoSuchElementException ex)
		{
			System.err.println("VersionCheck file has been not modified properly to check updates.");
		}
		catch(java.net.MalformedURLException ex1)
		{
			// These subclasses of IOException must be caught before it, because Java rejects a
			// catch clause that an earlier broader catch makes unreachable.
			System.err.println(" Parameter File Url may not Specified Properly to check updates");
		}
		catch(java.net.UnknownHostException ex2)
		{
			System.err.println(" update server is unreachable to check updates.");
		}
		catch(java.net.ConnectException ex3)
		{
			System.err.println(" link is down to check updates.");
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Closing errors are ignored, so this method throws no checked exception.
			try
			{
				if (reader != null)
					reader.close();
			}
			catch(IOException ioe){}
		}
	}
	  
}
