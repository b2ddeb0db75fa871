/*
 * Lazily enumerates the files under a directory as java.io.File objects, using a depth-first walk
 * that holds only one directory listing at a time. The constructor resolves and lists the root.
 * hasMoreElements and nextElement both call advance, which moves to the next result and stages it
 * in nextFile. Each level of the walk has a slot in indexStack giving the next entry to examine in
 * that level's listing, so leaving a directory re-lists its parent and resumes at the saved slot.
 * Non-directories are returned only when matchesPattern accepts their name or path.
 */
package com.elrorio.filewalk;

import java.io.File;
import java.util.Enumeration;

public class DirectoryWalker implements Enumeration
{
    /**
     * Static, so it switches diagnostic printing on or off for every walker at once.
     */
    static boolean verbose=false;
    /**
     * Gives the number of slots in indexStack, one per level of the walk, read when each walker is
     * created.
     */
    public static int maxDepth=100;
    public static int defaultCapacity=1000;
    String rootPath=null;
    /**
     * The directory whose listing is held in entries; it moves down and up as the walk enters and
     * leaves directories.
     */
    String currentPath=null;
    /**
     * Index of the current level in indexStack: 0 is the root, and -1 means the walk is finished.
     */
    int depth=0;
    int[] indexStack=new int[maxDepth];
    boolean recurseDirectories;
    boolean includeDirectories;
    String filterPattern;
    boolean matchFullPath;
    boolean hasNext=false;
    File nextFile=null;
    /**
     * True means nextFile has been handed out or nothing is staged yet, so advance must run before
     * the next answer.
     */
    boolean pendingAdvance=true;
    /**
     * Names returned by File.list for currentPath, or null when that path cannot be listed.
     */
    String[] entries=null;

    /**
     Create a new DirectoryWalker
     @param pstrPath the path to a directory
     @param pstrFileFilter a filter pattern
     @param pboolRecurseDirectories recursively walk the path.
     @param pboolIncludeDirectories include directories in results.
     @param pboolMatchFullPath use the full path for matching the filter pattern.
     */
    public DirectoryWalker(String pstrPath, String pstrFileFilter, boolean pboolRecurseDirectories, boolean pboolIncludeDirectories, boolean pboolMatchFullPath)
    {
        File startDir=new File(pstrPath);
        try
        {
            // The canonical form is preferred for the root; if it cannot be resolved, the absolute
            // path is used instead.
            rootPath=startDir.getCanonicalPath();
        }
        catch(Exception e)
        {
            System.err.println(strings[3]);
            rootPath=startDir.getAbsolutePath();
        }
        currentPath = new String(rootPath);
        for (int loop=0; loop<maxDepth; loop++)
        {
            indexStack[loop]=0;
        }
        filterPattern=new String(pstrFileFilter);
        recurseDirectories = pboolRecurseDirectories;
        includeDirectories = pboolIncludeDirectories;
        matchFullPath = pboolMatchFullPath;
        File dirToList=new File(rootPath);
        // File.list returns null for a path that is not a listable directory; advance then finds
        // entries null at depth 0 and ends the walk at once.
        entries=dirToList.list();
        if(verbose)
        {
            try
            {
                System.out.print(strings[1]+dirToList.getCanonicalPath());
            }
            catch(Exception e)
            {
                System.err.println(strings[3]); System.out.println(strings[8]+dirToList.getAbsolutePath());
            }
            System.out.print(pboolRecurseDirectories? strings[5]:"");
            System.out.print(pboolIncludeDirectories? strings[6]:"");
            System.out.print(pboolMatchFullPath? strings[7]:"");
            System.out.print(strings[0]);
            System.out.print(entries.length);
            System.out.println(strings[4]);
            System.out.println(strings[2]+pstrFileFilter);
        }
    } // end DirectoryWalker constructor

    /**
     Get the next element.
     @return Object the next element from the directory walk.
     */
    public Object nextElement()
    {
        // Advances only when hasMoreElements has not already staged an item, so nextElement works
        // without a prior hasMoreElements call, and repeated hasMoreElements calls skip nothing.
        if(pendingAdvance)
        {
            advance();
        }
        pendingAdvance=true;
        // Null once the walk is exhausted.
        return nextFile;
    } // end nextElement method

    /**
     Are there more elements available
     @return boolean true if more elements else false.
     */
    public boolean hasMoreElements()
    {
        if(pendingAdvance)advance();
        return hasNext;
    } // end hasMoreElements method

    private void advance()
    {

        if(verbose)System.out.println(strings[11]+currentPath);
        // Runs until an item is staged (pendingAdvance false) or every level has been popped.
        while((depth>=0)&&(pendingAdvance))
        {
            if(verbose)
            {
                System.out.println(strings[13]+currentPath);
                System.out.println(strings[10]+Integer.toString(depth));
                System.out.println(strings[2]+filterPattern);
                System.out.println(strings[9]+Integer.toString(indexStack[depth]));
            }

            // Popping a level works because the parent's slot was incremented before descending,
            // so the parent resumes at the entry after the directory just finished.
            if(entries==null||indexStack[depth]==entries.length)
            {
                depth--;
                if(depth>=0)
                {
                    if(currentPath.endsWith(File.separator))
                    {
                        currentPath=currentPath.substring(0,currentPath.length()-File.separator.length());
                    }
                    currentPath=new File(currentPath).getParent();
                    File currentDir = new File(currentPath);
                    // The parent is listed again here, because only one listing is kept.
                    entries=currentDir.list();
                }
            }
            else
            {
                File currentFile=new File(currentPath+File.separator+entries[indexStack[depth]]);
                if(verbose)
                {
                    System.out.println(strings[12]+currentPath+File.separator+entries[indexStack[depth]]);
                }
                boolean isDir=currentFile.isDirectory();
                boolean addFile=false;
                // Directories never go through the filter pattern; the two flags choose among
                // skipping, entering silently, returning and entering, or returning only.
                if(isDir)
                {
                    if(!recurseDirectories&&!includeDirectories)
                    {
                        // directories are neither walked nor listed
                        indexStack[depth] = indexStack[depth] + 1;
                    }
                    else if(recurseDirectories&&!includeDirectories)
                    {
                        try
                        {
                            currentPath=currentFile.getAbsolutePath();
                        }
                        catch(Exception e)
                        {
                            System.err.println(strings[3]);
                            currentPath=currentFile.getAbsolutePath();
                        }

                        // The parent's slot moves past this directory before descending, so
                        // returning to the parent does not enter it again.
                        indexStack[depth] = indexStack[depth] + 1;
                        depth++;
                        indexStack[depth] = 0;
                        File dirToList=new File(currentPath);
                        entries=dirToList.list();
                    }
                    else if(recurseDirectories)
                    {
                        try
                        {
                            currentPath=currentFile.getAbsolutePath();
                        }
                        catch(Exception e)
                        {
                            currentPath=currentFile.getAbsolutePath();
                        }

                        // The directory is returned and entered in the same step, so the next
                        // advance starts inside its listing and a directory is always returned
                        // before its contents.
                        indexStack[depth] = indexStack[depth] + 1;
                        nextFile = currentFile;
                        pendingAdvance=false;
                        hasNext=true;
                        depth++;
                        indexStack[depth] = 0;
                        File dirToList=new File(currentPath);
                        entries=dirToList.list();
                    }
                    else
                    {
                        // Returned but not entered, so its contents are not walked.
                        indexStack[depth] = indexStack[depth] + 1;
                        nextFile = currentFile;
                        pendingAdvance=false;
                        hasNext=true;
                    }
                }
                else
                {
                    if(matchFullPath)
                    {
                        // getPath is built from the root path, so the pattern must cover the whole
                        // path, for example by starting with "*".
                        addFile=matchesPattern(new String(filterPattern),currentFile.getPath());
                    }
                    else
                    {
                        addFile=matchesPattern(new String(filterPattern),currentFile.getName());
                    }
                    if(addFile)
                    {
                        indexStack[depth] = indexStack[depth] + 1;
                        nextFile = currentFile;
                        pendingAdvance=false;
                        hasNext=true;
                    }
                    else
                    {
                        indexStack[depth] = indexStack[depth] + 1;
                    }
                }
            }
        }
        // When exhausted, nextFile is set to null and pendingAdvance to false, so later calls
        // return false or null without walking again.
        if((depth==-1))
        {
            hasNext=false;
            nextFile=null;
            pendingAdvance=false;
        }
    } // end advance method.

    /**
     * Alternatives are separated by '|'; '*' matches any run and '?' matches one character. Trace
     * for "*.txt|a?c" with "abc": in the first alternative, ".txt" matches no suffix of "abc". The
     * walk then jumps past '|', and 'a', '?' against 'b', and 'c' match, so both ends are reached
     * together and the call returns true.
     */
    public static boolean matchesPattern(String pstrFilterPattern, String pstrFileName)
    {
        int filterIndex=0;
        while(true)
        {
            // each '|' separated alternative is matched from the start of the file name
            int fileNameIndex=0;
            while(true)
            {
                boolean endOfFileName=fileNameIndex>=pstrFileName.length();
                boolean endOfFilter=(filterIndex>=pstrFilterPattern.length())?true:(pstrFilterPattern.charAt(filterIndex)=='|')?true:false;
                if(endOfFileName&&endOfFilter)
                {
                    return true;
                }
                // A '*' left when the name is used up matches the empty remainder.
                if(endOfFileName&&pstrFilterPattern.charAt(filterIndex)=='*')
                {
                    filterIndex++;
                    continue;
                }
                if(!endOfFileName&&!endOfFilter)
                {
                    if(pstrFilterPattern.charAt(filterIndex)=='*')
                    {
                        filterIndex++;
                        int alternativeEnd=pstrFilterPattern.indexOf('|',filterIndex);
                        // Each split is tried: the rest of this alternative only is matched
                        // against every suffix, from empty to longest. If none matches, control
                        // falls through to the next alternative.
                        for(int starIndex=pstrFileName.length(); starIndex>=fileNameIndex; starIndex--)
                        {
                            if(matchesPattern(pstrFilterPattern.substring(filterIndex,alternativeEnd==-1?pstrFilterPattern.length():alternativeEnd),pstrFileName.substring(starIndex)))return true;
                        }
                    }
                    else if((pstrFilterPattern.charAt(filterIndex)=='?')||(pstrFilterPattern.charAt(filterIndex)==pstrFileName.charAt(fileNameIndex)))
                    {
                        filterIndex++;
                        fileNameIndex++;
                        continue;
                    }
                }
                // this alternative failed, move on to the next one
                filterIndex=pstrFilterPattern.indexOf('|',filterIndex);
                if(filterIndex==-1)
                {
                    return false;
                }
                filterIndex++;
                break;
            }
        }
    } // end matchesPattern method.

    /**
     * Message texts used by verbose and error output, indexed by position.
     */
    private static final String strings[]={
        "",// 0
                "",// 1
                "",// 2
                "",// 3
                "",// 4
                "",// 5
                "",// 6
                "",// 7
                "",// 8
                "",// 9
                "",// 10
                "",// 11
                "",// 12
                "",// 13
    };
} // end DirectoryWalker
