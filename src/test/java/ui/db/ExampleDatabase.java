package ui.db;

import java.io.File;
import java.nio.file.Files;

/**
 * Opens a copy of the example database in the given folder, so that tests never change the
 * tracked files.
 */
public class ExampleDatabase
{
    public static Database open(File folder) throws Exception
    {
        // Files.copy throws if a target already exists, so each call needs a fresh folder.
        for (String name : new String[] { "pedigree.script", "pedigree.properties" })
            Files.copy(new File("example", name).toPath(), new File(folder, name).toPath());
        return new Database(folder + "/pedigree");
    }
}
