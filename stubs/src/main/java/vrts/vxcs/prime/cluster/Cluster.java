/*
 * Stand-in for the cluster engine and the root of its object model. Its state is a file of ha
 * commands named by the system property "cluster.conf": connecting replays it, and execute()
 * applies one more command and, when it succeeds, appends it to the file. After connecting the
 * configuration is read-only until "haconf -makerw".
 *
 * Model objects (Group, Resource, Type, CSystem) are live views of the engine's state; the
 * Attribute, list and table objects they hand out are snapshots. The model classes have only
 * protected constructors, so this class makes them through subclasses.
 */
package vrts.vxcs.prime.cluster;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import vrts.vxcs.prime.SortedTable;
import vrts.vxcs.prime.ThorList;
import vrts.vxcs.prime.attr.Assoc;
import vrts.vxcs.prime.attr.AssocList;
import vrts.vxcs.prime.attr.Attribute;
import vrts.vxcs.prime.graphobj.ThorGraphObject;
import vrts.vxcs.prime.group.Group;
import vrts.vxcs.prime.resource.Resource;
import vrts.vxcs.prime.resource.ResourceList;
import vrts.vxcs.prime.system.CSystem;
import vrts.vxcs.prime.type.Type;

/**
 * Builds the cluster's systems, types, groups and resources from a local file of ha commands
 * instead of a running engine, and never changes them except through the commands it parses. Group
 * and system states are fixed or set at once: systems always report running, no resource is ever
 * started or probed, and onlining a group simply records one system as its online host.
 */
public class Cluster {
    private static final int LOCAL = 1, GLOBAL = 2;
    private static final int SCALAR = 5, VECTOR = 6, ASSOC = 8;
    private static final int RUNNING = 11, OFFLINE = 1, ONLINE = 2;
    private static final List<String> GROUP_SCALARS = List.of("Parallel", "PreOnline", "AutoFailOver");

    private final Path file;
    private final Vector<Sys> systems = new Vector<>();
    private final Hashtable<String, Typ> types = new Hashtable<>();
    private final Hashtable<String, Grp> groups = new Hashtable<>();
    private final Hashtable<String, Res> resources = new Hashtable<>();
    private boolean readWrite;

    public Cluster() {
        String name = System.getProperty("cluster.conf");
        if (name == null || name.isEmpty()) {
            throw new IllegalStateException("system property cluster.conf is not set");
        }
        file = Paths.get(name);
        List<String> lines;
        try {
            lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read cluster file " + name + ": " + e, e);
        }
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                apply(line, true);
            } catch (Exception e) {
                throw new IllegalStateException(name + " line " + (i + 1) + ": " + e.getMessage(), e);
            }
        }
        readWrite = false;
    }

    // ---- queries ----

    public Group getGroup(String name) {
        return groups.get(name);
    }

    public Resource getResource(String name) {
        return resources.get(name);
    }

    public ResourceList getGroupRes(String group) {
        Grp g = groups.get(group);
        return g == null ? null : new ResourceList(resourcesOf(g)) {};
    }

    public SortedTable getGroupResByType(String group) {
        Grp g = groups.get(group);
        if (g == null) {
            return null;
        }
        Map<String, List<Res>> byType = new TreeMap<>();
        for (Res r : resourcesOf(g)) {
            byType.computeIfAbsent(r.type.name, k -> new ArrayList<>()).add(r);
        }
        Map<String, ResourceList> table = new TreeMap<>();
        byType.forEach((t, list) -> table.put(t, new ResourceList(list) {}));
        return new SortedTable(table) {};
    }

    public Hashtable allResList() {
        return new Hashtable<String, Resource>(resources);
    }

    public Vector getGroupList() {
        Vector<String> names = new Vector<>(groups.keySet());
        names.sort(null);
        return names;
    }

    public Type getType(String name) {
        return types.get(name);
    }

    public CSystem getSystem(String name) {
        return findSystem(name);
    }

    public ThorList getSysList() {
        return new ThorList(systems) {};
    }

    public Vector getSystemListForGroup(String group) {
        Grp g = groups.get(group);
        return g == null ? new Vector<String>() : new Vector<>(g.byPriority());
    }

    public boolean isConfigReadWrite() {
        return readWrite;
    }

    public int getCmdServerPort() {
        return 14150;
    }

    // ---- commands ----

    public synchronized void execute(String command) throws Exception {
        if (command == null || command.indexOf('\n') >= 0 || command.indexOf('\r') >= 0) {
            throw new Exception("malformed command: " + command);
        }
        String line = command.trim();
        apply(line, false);
        append(line);
    }

    private void append(String line) throws IOException {
        String text = line + "\n";
        try (RandomAccessFile f = new RandomAccessFile(file.toFile(), "r")) {
            if (f.length() > 0) {
                f.seek(f.length() - 1);
                if (f.read() != '\n') {
                    text = "\n" + text;
                }
            }
        }
        Files.writeString(file, text, StandardCharsets.UTF_8, StandardOpenOption.APPEND);
    }

    private void apply(String line, boolean replay) throws Exception {
        String[] t = tokens(line);
        String verb = t.length >= 2 ? t[0] + " " + t[1] : line;
        switch (verb) {
            case "haconf -makerw":
                arity(t, 2, 2, line);
                readWrite = true;
                return;
            case "haconf -dump":
                arity(t, 3, 3, line);
                if (!t[2].equals("-makero")) {
                    break;
                }
                readWrite = false;
                return;
            case "hagrp -online": // changes state, not the configuration
                arity(t, 4, 4, line);
                if (!t[3].equals("-any")) {
                    throw new Exception("malformed command: " + line);
                }
                Grp og = group(t[2]);
                if (og.systemList.isEmpty()) {
                    throw new Exception("group " + og.name + " has no system in its SystemList");
                }
                // Onlining picks the first system in byPriority order, which is the lowest
                // priority number, and records it as the group's only online system. It starts no
                // resources and has no timing, so the group appears online as soon as the command
                // returns. The group's Parallel value is not consulted, and a later online moves
                // the group instead of adding a second system.
                og.onlineOn = og.byPriority().get(0);
                return;
            case "hasys -add":
            case "hatype -add":
            case "hatype -modify":
            case "hagrp -add":
            case "hagrp -modify":
            case "hagrp -link":
            case "hares -add":
            case "hares -modify":
            case "hares -local":
            case "hares -link":
            case "hares -unlink":
            case "hares -delete":
                if (!replay && !readWrite) {
                    throw new Exception("the cluster configuration is read-only (run haconf -makerw): " + line);
                }
                modify(verb, t, line);
                return;
            default:
                break;
        }
        throw new Exception("unknown command: " + line);
    }

    private void modify(String verb, String[] t, String line) throws Exception {
        switch (verb) {
            case "hasys -add":
                arity(t, 3, 3, line);
                if (findSystem(t[2]) != null) {
                    throw new Exception("system " + t[2] + " already exists");
                }
                systems.add(new Sys(t[2]));
                break;
            case "hatype -add":
                arity(t, 3, 3, line);
                if (types.containsKey(t[2])) {
                    throw new Exception("type " + t[2] + " already exists");
                }
                types.put(t[2], new Typ(t[2]));
                break;
            case "hatype -modify":
                arity(t, 4, Integer.MAX_VALUE, line);
                Typ ty = type(t[2]);
                if (!t[3].equals("ArgList")) {
                    throw new Exception("type " + ty.name + " has no attribute " + t[3]);
                }
                ty.argList = rest(t, 4);
                break;
            case "hagrp -add":
                arity(t, 3, 3, line);
                if (groups.containsKey(t[2])) {
                    throw new Exception("group " + t[2] + " already exists");
                }
                groups.put(t[2], new Grp(t[2]));
                break;
            case "hagrp -modify":
                arity(t, 4, Integer.MAX_VALUE, line);
                modifyGroup(group(t[2]), t, line);
                break;
            case "hagrp -link":
                arity(t, 4, Integer.MAX_VALUE, line);
                group(t[3]);
                group(t[2]).links.add(rest(t, 3));
                break;
            case "hares -add":
                arity(t, 5, 5, line);
                if (resources.containsKey(t[2])) {
                    throw new Exception("resource " + t[2] + " already exists");
                }
                resources.put(t[2], new Res(t[2], type(t[3]), group(t[4])));
                break;
            case "hares -modify":
                arity(t, 5, Integer.MAX_VALUE, line);
                modifyResource(resource(t[2]), t, line);
                break;
            case "hares -local":
                arity(t, 4, 4, line);
                Res lr = resource(t[2]);
                if (!lr.type.argList.contains(t[3])) {
                    throw new Exception("attribute " + t[3] + " of resource " + lr.name + " cannot be localized");
                }
                if (lr.local.containsKey(t[3])) {
                    throw new Exception("attribute " + t[3] + " of resource " + lr.name + " is already local");
                }
                String global = lr.global.getOrDefault(t[3], "");
                Hashtable<String, String> perSystem = new Hashtable<>();
                for (String s : lr.group.byPriority()) {
                    perSystem.put(s, global);
                }
                lr.local.put(t[3], perSystem);
                lr.global.remove(t[3]);
                break;
            case "hares -link":
                arity(t, 4, 4, line);
                Res parent = resource(t[2]), child = resource(t[3]);
                if (parent.group != child.group) {
                    throw new Exception("resources " + parent.name + " and " + child.name + " are in different groups");
                }
                if (parent == child || parent.children.contains(child) || reaches(child, parent)) {
                    throw new Exception("cannot link " + parent.name + " to " + child.name);
                }
                parent.children.add(child);
                break;
            case "hares -unlink":
                arity(t, 4, 4, line);
                Res up = resource(t[2]), down = resource(t[3]);
                if (!up.children.remove(down)) {
                    throw new Exception("resource " + up.name + " is not linked to " + down.name);
                }
                break;
            case "hares -delete":
                arity(t, 3, 3, line);
                Res gone = resources.remove(resource(t[2]).name);
                for (Res r : resources.values()) {
                    r.children.remove(gone);
                }
                break;
            default:
                throw new Exception("unknown command: " + line);
        }
    }

    private void modifyGroup(Grp g, String[] t, String line) throws Exception {
        String attr = t[3];
        String op = t.length > 4 ? t[4] : "";
        switch (attr) {
            case "SystemList":
                if (op.equals("-add") || op.equals("-update")) {
                    arity(t, 7, 7, line);
                    String sys = system(t[5]);
                    if (op.equals("-add") == g.systemList.containsKey(sys)) {
                        throw new Exception("system " + sys + (op.equals("-add") ? " is already" : " is not")
                                + " in the SystemList of group " + g.name);
                    }
                    int prio;
                    try {
                        prio = Integer.parseInt(t[6]);
                    } catch (NumberFormatException e) {
                        prio = -1;
                    }
                    if (prio < 0) {
                        throw new Exception("bad priority " + t[6] + " in: " + line);
                    }
                    g.systemList.put(sys, prio);
                } else if (op.equals("-delete")) {
                    arity(t, 6, 6, line);
                    if (g.systemList.remove(system(t[5])) == null) {
                        throw new Exception("system " + t[5] + " is not in the SystemList of group " + g.name);
                    }
                } else {
                    throw new Exception("malformed command: " + line);
                }
                break;
            case "SystemZones":
                if (op.equals("-add") || op.equals("-update")) {
                    arity(t, 7, 7, line);
                    String sys = system(t[5]);
                    if (op.equals("-add") == g.zones.containsKey(sys)) {
                        throw new Exception("system " + sys + (op.equals("-add") ? " is already" : " is not")
                                + " in the SystemZones of group " + g.name);
                    }
                    g.zones.put(sys, t[6]);
                } else if (op.equals("-delete") && t.length == 6 && t[5].equals("-keys")) {
                    g.zones.clear();
                } else if (op.equals("-delete")) {
                    arity(t, 6, 6, line);
                    if (g.zones.remove(system(t[5])) == null) {
                        throw new Exception("system " + t[5] + " is not in the SystemZones of group " + g.name);
                    }
                } else {
                    throw new Exception("malformed command: " + line);
                }
                break;
            case "AutoStartList":
                List<String> start = rest(t, 4);
                for (String s : start) {
                    system(s);
                }
                g.autoStart = start;
                break;
            case "TypeDependencies":
                arity(t, 5, Integer.MAX_VALUE, line);
                g.typeDependencies = rest(t, 4);
                break;
            default:
                if (!GROUP_SCALARS.contains(attr)) {
                    throw new Exception("group " + g.name + " has no attribute " + attr);
                }
                arity(t, 5, Integer.MAX_VALUE, line);
                g.scalars.put(attr, String.join(" ", rest(t, 4)));
                break;
        }
    }

    private void modifyResource(Res r, String[] t, String line) throws Exception {
        String attr = t[3];
        boolean perSystem = t.length >= 7 && t[t.length - 2].equals("-sys");
        if (!attr.equals("Enabled") && !r.type.argList.contains(attr)) {
            throw new Exception("resource " + r.name + " has no attribute " + attr + " that can be modified");
        }
        if (perSystem) {
            String sys = system(t[t.length - 1]);
            Hashtable<String, String> values = r.local.get(attr);
            if (values == null) {
                throw new Exception("attribute " + attr + " of resource " + r.name + " is not local");
            }
            values.put(sys, String.join(" ", Arrays.asList(t).subList(4, t.length - 2)));
        } else if (r.local.containsKey(attr)) {
            throw new Exception("attribute " + attr + " of resource " + r.name + " is local; give -sys SYSTEM");
        } else if (attr.equals("Enabled")) {
            r.enabled = String.join(" ", rest(t, 4));
        } else {
            r.global.put(attr, String.join(" ", rest(t, 4)));
        }
    }

    private static boolean reaches(Res from, Res to) {
        for (Res c : from.children) {
            if (c == to || reaches(c, to)) {
                return true;
            }
        }
        return false;
    }

    // ---- helpers ----

    /** Blank-separated tokens; a double-quoted part may hold blanks, and "" is an empty token. */
    private static String[] tokens(String line) throws Exception {
        List<String> out = new ArrayList<>();
        StringBuilder cur = null;
        boolean quoted = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                if (cur == null) {
                    cur = new StringBuilder();
                }
            } else if (!quoted && Character.isWhitespace(c)) {
                if (cur != null) {
                    out.add(cur.toString());
                    cur = null;
                }
            } else {
                if (cur == null) {
                    cur = new StringBuilder();
                }
                cur.append(c);
            }
        }
        if (quoted) {
            throw new Exception("unbalanced quote in: " + line);
        }
        if (cur != null) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    private static void arity(String[] t, int min, int max, String line) throws Exception {
        if (t.length < min || t.length > max) {
            throw new Exception("malformed command: " + line);
        }
    }

    private static List<String> rest(String[] t, int from) {
        return new ArrayList<>(Arrays.asList(t).subList(from, t.length));
    }

    private Sys findSystem(String name) {
        for (Sys s : systems) {
            if (s.name.equals(name)) {
                return s;
            }
        }
        return null;
    }

    private String system(String name) throws Exception {
        if (findSystem(name) == null) {
            throw new Exception("no such system: " + name);
        }
        return name;
    }

    private Typ type(String name) throws Exception {
        Typ t = types.get(name);
        if (t == null) {
            throw new Exception("no such type: " + name);
        }
        return t;
    }

    private Grp group(String name) throws Exception {
        Grp g = groups.get(name);
        if (g == null) {
            throw new Exception("no such group: " + name);
        }
        return g;
    }

    private Res resource(String name) throws Exception {
        Res r = resources.get(name);
        if (r == null) {
            throw new Exception("no such resource: " + name);
        }
        return r;
    }

    private List<Res> resourcesOf(Grp g) {
        List<Res> list = new ArrayList<>();
        for (Res r : resources.values()) {
            if (r.group == g) {
                list.add(r);
            }
        }
        list.sort(Comparator.comparing((Res r) -> r.name));
        return list;
    }

    private static Attribute attr(String name, int scope, int dim, Object value, List<String> display) {
        return new Attribute(name, scope, dim, value, display.toArray(new String[0])) {};
    }

    private static Attribute scalar(String name, String value) {
        return attr(name, GLOBAL, SCALAR, value, List.of(value));
    }

    private static Attribute vector(String name, List<String> values) {
        return attr(name, GLOBAL, VECTOR, new Vector<>(values), values);
    }

    private Attribute localAttr(String name, Map<String, String> values) {
        List<String> display = new ArrayList<>();
        for (Sys s : systems) {
            if (values.containsKey(s.name)) {
                display.add(s.name);
                display.add(values.get(s.name));
            }
        }
        return attr(name, LOCAL, SCALAR, new Hashtable<>(values), display);
    }

    private static Attribute assoc(String name, List<String[]> pairs) {
        AssocList list = pairs.isEmpty() ? null : new AssocList() {};
        List<String> display = new ArrayList<>();
        for (String[] p : pairs) {
            list.add(new Assoc(p[0], p[1]) {});
            display.add(p[0]);
            display.add(p[1]);
        }
        return attr(name, GLOBAL, ASSOC, list, display);
    }

    // ---- the engine's objects ----

    private final class Sys extends CSystem {
        final String name;

        Sys(String name) {
            this.name = name;
        }

        public String name() {
            return name;
        }

        public int getSystemState() {
            // Every system reports state 11 for its whole life. Nothing in this engine can change
            // that, unlike a live cluster, where a system can leave the running state.
            return RUNNING;
        }
    }

    private final class Typ extends Type {
        final String name;
        List<String> argList = new ArrayList<>();

        Typ(String name) {
            this.name = name;
        }

        public String name() {
            return name;
        }

        public Attribute getAttr(String attr) {
            return attr.equals("ArgList") ? vector("ArgList", argList) : null;
        }
    }

    private final class Grp extends Group {
        final String name;
        final Map<String, Integer> systemList = new LinkedHashMap<>();
        final Map<String, String> zones = new LinkedHashMap<>();
        final Map<String, String> scalars = new Hashtable<>();
        final List<List<String>> links = new ArrayList<>();
        List<String> autoStart = new ArrayList<>();
        List<String> typeDependencies = new ArrayList<>();
        String onlineOn;

        Grp(String name) {
            this.name = name;
        }

        /** SystemList names by priority (stable for equal priorities). */
        List<String> byPriority() {
            List<String> names = new ArrayList<>(systemList.keySet());
            names.sort(Comparator.comparing(systemList::get));
            return names;
        }

        public String name() {
            return name;
        }

        public Attribute getAttr(String attr) {
            List<String[]> pairs = new ArrayList<>();
            switch (attr) {
                case "SystemList":
                    for (String s : byPriority()) {
                        pairs.add(new String[] {s, String.valueOf(systemList.get(s))});
                    }
                    return assoc(attr, pairs);
                case "SystemZones":
                    zones.forEach((s, z) -> pairs.add(new String[] {s, z}));
                    return assoc(attr, pairs);
                case "AutoStartList":
                    return vector(attr, autoStart);
                case "TypeDependencies":
                    return vector(attr, typeDependencies);
                default:
                    return GROUP_SCALARS.contains(attr) ? scalar(attr, scalars.getOrDefault(attr, "")) : null;
            }
        }

        public ThorList getSysList() {
            List<Sys> list = new ArrayList<>();
            for (String s : byPriority()) {
                list.add(findSystem(s));
            }
            return new ThorList(list) {};
        }

        public int stateBySystem(String system) {
            // A group is online on at most one system, the one recorded by the last "hagrp
            // -online"; every other system reports 1, offline. Before any online command, onlineOn
            // is null and every system reports offline.
            return system.equals(onlineOn) ? ONLINE : OFFLINE;
        }
    }

    private final class Res extends Resource {
        final String name;
        final Typ type;
        final Grp group;
        final Map<String, String> global = new Hashtable<>();
        final Map<String, Hashtable<String, String>> local = new Hashtable<>();
        final List<Res> children = new ArrayList<>();
        String enabled = "0";

        Res(String name, Typ type, Grp group) {
            this.name = name;
            this.type = type;
            this.group = group;
        }

        public String name() {
            return name;
        }

        public Type type() {
            return type;
        }

        public Group group() {
            return group;
        }

        public Attribute getAttr(String attr) {
            if (type.argList.contains(attr)) {
                Hashtable<String, String> perSystem = local.get(attr);
                return perSystem != null ? localAttr(attr, perSystem) : scalar(attr, global.getOrDefault(attr, ""));
            }
            if (attr.equals("Enabled")) {
                return scalar(attr, enabled);
            }
            if (attr.equals("Probed")) {
                Map<String, String> probed = new Hashtable<>();
                for (String s : group.byPriority()) {
                    // Probed is fixed at "1" for each system in the group's SystemList, in
                    // priority order. No probe is ever run, and a system outside the SystemList
                    // gets no entry at all.
                    probed.put(s, "1");
                }
                return localAttr(attr, probed);
            }
            return null;
        }

        public SortedTable getArgAttrList() {
            Map<String, Attribute> table = new TreeMap<>();
            for (String a : type.argList) {
                table.put(a, getAttr(a));
            }
            return new SortedTable(table) {};
        }

        public ThorGraphObject[] myChildren() {
            return children.toArray(new ThorGraphObject[0]);
        }
    }
}
