package com.ixnovia.apputils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class TreeCopy
{
     
   private  ProgressMeter meter = null;
   
   /**
    *   For notification.
    */
   
   public void setMeter( ProgressMeter meter )
   {
      this.meter  =  meter;
   } // setMeter
      
   /**
    *   Copies all files in source directory 'fromDir'
    *   to a 'toDir'.
    *
    *
    *   @param  fromDir origin.
    *   @param  toDir target.
    */
    
   public void  copy( String fromDir, String toDir ) throws Exception
   {
      if ( meter != null ) meter.action( "start" );

      File f = new File( toDir );
      // mkdirs builds the whole target path. copyDir later uses mkdir, which creates one level
      // only and relies on the parent already existing.
      f.mkdirs();

      copyDir( fromDir, toDir );

      if ( meter != null ) meter.action( "complete" );
   } // copy
   
   /**
    *   Recursive directory size routine.
    *
    *
    *   @param  treeRoot
    *
    */
    
   
   public long  getSize( String treeRoot ) throws java.io.FileNotFoundException
   {
      long result  =  0;

      File f = new File( treeRoot );
      File files[]  =  f.listFiles();

      // listFiles gives null for a plain file or an unreadable directory, so such a root throws
      // here.
      if ( files == null ) throw new java.io.FileNotFoundException( treeRoot );

      for( int  i=0; i< files.length; i++ )
      {
         if ( files[ i ].isDirectory() )
         {
            // Only file lengths are summed; directory entries add nothing themselves.
            result += getSize( files[ i ].getPath() );
         }
         else
         {
            result += files[ i ].length();
         } // isDirectory
      } // for
      return result;
   } // getSize


   private  long  copyDir( String  fromDir, String  toDir ) throws Exception
   {
      long result = 0;

      if ( meter != null )
      {
         meter.action( fromDir );
      } // meter not null

      File to = new File( toDir );
      to.mkdir();
      
      File  f =  new File( fromDir );
      // A file given as fromDir is copied into toDir under its own name, without a progress call.
      if ( f.isFile() )
      {
         return copyFile( f.getParent(), f.getName(), toDir );
      }
      else
      {
         File files[]  =  f.listFiles();

         if ( files != null )
         {
            for( int  i=0; i< files.length; i++ )
            {
               if ( files[ i ].isDirectory() )
               {
                  // meter.progress has already been called for each file inside the recursion, so
                  // only the byte total is added here.
                  result += copyDir( files[ i ].getPath(), toDir + File.separatorChar + files[ i ].getName() );
               }
               else
               {
                  // A failed file is reported and skipped, and its bytes are not added to the
                  // result.
                  try
                  {
                     long increment = copyFile( files[ i ].getParent(), files[ i ].getName(), toDir );
                     if (meter != null )
                     {
                       meter.progress( increment );
                     }
                     result +=  increment;
                  }
                  catch ( Exception ex )
                  {
                     // for each error, notify the user, but continue.
                     if ( meter != null )
                     {
                        meter.error( files[ i ].getPath(), ex );
                     } // meter not null
                  } // try
               } // isDirectory
            } // for
         } // files not null
      } // isFile
      return result;
   } // copyDir

   private long copyFile( String fromDir, String fromFile, String toDir ) throws Exception
   {
        File  fi =  new File( fromDir, fromFile );
        File  fo =  new File( toDir, fromFile );
      
        return copyFile( fi, fo);
   }

   public static long copyFile(File input, File output) throws Exception {
      // createNewFile returns false when the file exists; the stream below then truncates that
      // file.
      output.createNewFile();
      FileOutputStream toIs = new FileOutputStream(output);
      try {
         return copyFile(input, toIs);
      } finally {
         // The stream is closed even when the copy throws.
         toIs.close();
      }
   }

   public static long copyFile(File from, OutputStream out) throws Exception
   {
      return CopyUtils.copy(from, out);
   }
   /**
    *   Deletes all files in a tree, starting at f. Returns
    *   a count of the number of files deleted
    *
    *   @param  f directory to remove
    */
   
   public static int  deleteTree( File f )
   {
      int  result =  0;
      if ( f.isDirectory() )
      {
         File  []  files  =  f.listFiles();
         for( int  i=0; i< files.length; i++ )
         {
            result += deleteTree( files[i] );
         }
      }
      else
      {
         // Only non-directories are counted, matching countFiles. Directories are removed but not
         // counted.
         result = 1;
      } // isDirectory 

      // must take place after pruning at the leaf nodes
      f.delete();
      return result;
   } // deleteTree
   
   /**
    *   Returns the number of files that would be deleted from
    *   a call to deleteTree().
    */
    
   public int  countFiles( File d )
   {
      if ( d.isDirectory() )
      {
         int count = 0;

         File  []  files  =  d.listFiles();
         for( int  i=0; i< files.length; i++ )
         {
            count += countFiles( files[ i ] );
         }
         return count;
      }
      else
      {
         // Each non-directory counts as 1, the same rule deleteTree uses.
         return 1;
      } // isDirectory 
   }

}
