/*
 * Holds the camera commands now in effect and pairs each list change with that command's start or
 * stop on the one handler given to the constructor. enqueue starts a command as it joins the list,
 * and the remove and cancel methods stop each command as it leaves. Plain ArrayList add and remove
 * skip this pairing.
 */
package talvator.VISCAcam;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class CommandQueue extends ArrayList<CameraCommand> {

    private final CameraCommandHandler connection;

    public CommandQueue(CameraCommandHandler conn) {
        this.connection = conn;
    }

    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        stream.defaultReadObject();
    }

    private void writeObject(ObjectOutputStream stream) throws IOException {
        stream.defaultWriteObject();
    }

    /**
     * Compares getName with equals, so commands sharing a name all count, and the first match ends
     * the scan.
     */
    public boolean containsName(String commandName) {
        Iterator<CameraCommand> commands = this.iterator();
        while (commands.hasNext()) {
            CameraCommand command = commands.next();
            if (command.getName().equals(commandName))
                return true;
        }
        return false;
    }

    public void enqueue(CameraCommand command) {
        // The command is already in the list when start runs, so containsName sees it during
        // start.
        this.add(command);
        command.start(this.connection);
    }

    public void removeCommand(CameraCommand command) {
        if (this.contains(command)) {
            command.stop(this.connection);
            this.remove(command);
        }
    }

    //Stop every command in the queue, then remove them all.
    public void cancelAll() {
        Iterator<CameraCommand> commands = this.iterator();
        while (commands.hasNext()) {
            CameraCommand command = commands.next();
            command.stop(this.connection);
        }
        // Clearing after the loop, not removing inside it, keeps the iterator from hitting a
        // concurrent modification.
        this.clear();
    }

    //Stop and remove all commands of a certain type (e.g pan, move)
    public void removeByName(String name) {
        for (int i = 0; i < this.size(); ++i) {
            CameraCommand command = this.get(i);
            if (command.getName().equals(name)) {
                command.stop(this.connection);

                this.remove(i);
                // Stepping i back re-checks the slot the next element slid into: for [pan, pan,
                // zoom] with name pan, i=0 removes the first, i drops to -1, and ++i tests the
                // second pan at index 0.
                --i;
            }
        }
    }

    //Stop and remove commands of a certain type with a particular subcommand (e.g left, up, down)
    public void removeMatching(String name, String subcommand) {
        for (int i = 0; i < this.size(); ++i) {
            CameraCommand command = this.get(i);
            if (command.getName().equals(name) && command.hasSubcommand(subcommand)) {
                command.stop(this.connection);

                this.remove(i);
                --i;
            }
        }
    }
}
