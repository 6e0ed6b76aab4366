/*
 * Turns a map of routes and their executed steps into draw.io XML, using the mxGraph model and AWT
 * font metrics to size boxes from their text. Routes that share a parent action id go into one
 * nested swimlane container, and each route becomes its own swimlane of step blocks joined top to
 * bottom. create first computes one width per parent action id. It then walks the keys in the
 * map's iteration order, keeping a stack of open parent containers and the previous route and
 * parent, so each route is placed below an anchor. Containers grow as routes land in them, are
 * centred afterwards, and the model is encoded last.
 */
package io.arenadata.adbm.core.utils;

import com.mxgraph.io.mxCodec;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxICell;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxGraph;

import io.arenadata.adbm.core.camel.common.ExecutionPathInfo;
import io.arenadata.adbm.core.camel.common.ExecutionPathInfo.ExecutionKey;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.w3c.dom.Node;

public class DrawioDiagramCreator {
    /**
     * Used both to measure text with AWT and as the px size in the block HTML; each extra text
     * line in a block adds this many units of height.
     */
    public static final int FONT_SIZE = 13;
    protected static final int TOP_OFFSET = 50;
    protected static final String BLOCK_STYLE = "rounded=1;whiteSpace=wrap;html=1;sketch=1;curveFitting=1;jiggle=2;";
    protected static final String ERROR_BLOCK_STYLE = "rounded=1;whiteSpace=wrap;html=1;sketch=1;curveFitting=1;jiggle=2;fillColor=#f8cecc;strokeColor=#b85450;";
    protected static final String CONTAINER_STYLE = "swimlane;whiteSpace=wrap;html=1;sketch=1;curveFitting=1;jiggle=2;";
    protected static final String ADBM_CONTAINER_STYLE = "swimlane;whiteSpace=wrap;html=1;sketch=1;curveFitting=1;jiggle=2;align=right;";
    /**
     * Edges leave the bottom centre of the source (exitX=0.5, exitY=1) and enter the top centre of
     * the target (entryX=0.5, entryY=0), which gives a vertical chain.
     */
    protected static final String LINK_STYLE = "edgeStyle=orthogonalEdgeStyle;rounded=0;orthogonalLoop=1;jettySize=auto;" +
            "html=1;sketch=1;curveFitting=1;jiggle=2;exitX=0.5;exitY=1;exitDx=0;exitDy=0;entryX=0.5;entryY=0.0;" +
            "entryDx=0;entryDy=0;";
    protected static final int BLOCK_HEIGHT = 60;
    protected static final int LINK_SIZE = 30;
    protected static final int CONTAINER_LINK_SIZE = 50;
    protected static final int LABEL_HEIGHT = 20;
    /**
     * Each text line becomes its own div; the html=1 in the styles makes draw.io render the cell
     * value as HTML.
     */
    protected static final String TEXT_FORMAT = "<div><font style=\"font-size: %spx;\">%s</font></div>";
    protected static final int BLOCK_PADDING = 20;
    protected static final int ADBM_BLOCK_PADDING = 30;
    protected static final int CONTAINER_OFFSET_TOP = 10;
    protected static final int CHILD_INITIAL_CONTAINER_OFFSET_TOP = 40;
    protected static final String FONT_FAMILY = "Helvetica";
    protected static final String CLASS_NAME_SEPARATOR = ".";
    protected static final int MAX_COMMAND_LEN = 100;
    protected static final String GRPC_URI = "grpc";
    /**
     * Only the root's width matters during layout, so its height is given as -1; the root geometry
     * is removed again before encoding.
     */
    protected static final int DEFAULT_SIZE = -1;

    public static String create(Map<ExecutionKey, List<ExecutionPathInfo>> executionPath) {
        // Headless mode lets the font metrics below work without a display.
        System.setProperty("java.awt.headless", "true");
        mxGraph graph = new mxGraph();
        mxCell parent = (mxCell) graph.getDefaultParent();
        // A 1x1 image is created only to get a Graphics object that can supply FontMetrics for the
        // chosen font.
        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_GRAY);
        Font font = new Font(FONT_FAMILY, Font.PLAIN, FONT_SIZE);
        FontMetrics fontMetrics = image.getGraphics().getFontMetrics(font);

        //Prerequisites
        Map<UUID, Integer> parentMaxWidths = executionPath.entrySet().stream()
                .flatMap(entry -> Stream.concat(
                                Stream.of(Pair.of(entry.getKey().parentActionId(), mapToBlockTitle(entry.getKey().endpoint()))),
                                entry.getValue().stream()
                                        .map(DrawioDiagramCreator::mapToBlock)
                                        .flatMap(s -> Arrays.stream(StringUtils.split(s, "\n")))
                                        .map(s -> Pair.of(entry.getKey().parentActionId(), s))
                        )
                )
                .collect(Collectors.groupingBy(Pair::getKey,
                        Collectors.collectingAndThen(
                                Collectors.maxBy(Comparator.comparing(pair -> fontMetrics.stringWidth(pair.getValue()))),
                                maxPair -> fontMetrics.stringWidth(maxPair.get().getValue()) + BLOCK_PADDING
                        )
                ));
        // The root is as wide as the widest group, or 0 for an empty map.
        int maxContainerWidth = parentMaxWidths.values().stream().max(Integer::compareTo).orElse(0);
        parent.setGeometry(new mxGeometry(0, 0, maxContainerWidth, DEFAULT_SIZE));

        //Iterate through routes in one branch
        mxCell prevContainer = null;
        // Lets a step be recognised as opening a nested parent container when its own action id is
        // also some key's parent action id.
        Set<UUID> allParentActionIds = executionPath.keySet().stream()
                .map(ExecutionKey::parentActionId)
                .collect(Collectors.toSet());
        // Holds the chain of open containers from the root down to the current one; the bottom
        // entry has a null key and the root cell, and that null key stops the pop loop in
        // getCurrentAdbmContainer.
        java.util.Stack<Pair<UUID, mxCell>> containerStack = new java.util.Stack<>();
        containerStack.push(Pair.of(null, parent));
        // Every parent container created, by parent action id; a growth in its size signals that a
        // new container was just made, and its values are centred at the end.
        Map<UUID, mxCell> parentContainers = new HashMap<>();
        mxCell prevParent = null;
        // Starts true so the first route is placed at the top of its container instead of below an
        // earlier one.
        boolean newParentCreated = true;
        for (ExecutionKey routeUrl : executionPath.keySet()) {
            List<ExecutionPathInfo> route = executionPath.get(routeUrl);
            // Comparing sizes before and after is how this loop learns that
            // getCurrentAdbmContainer created a new container.
            int parentSize = parentContainers.size();
            mxCell currentParent = getCurrentAdbmContainer(routeUrl.parentActionId(), containerStack, parentContainers, graph);
            if (parentContainers.size() > parentSize) {
                newParentCreated = true;
            }
            mxCell currentContainer;
            // Picks the anchor: a new container puts the route at its top; a switch back to an
            // existing parent puts it below the previous parent container; the same parent puts it
            // below the previous route.
            if (newParentCreated) {
                currentContainer = drawRoute(mapToBlockTitle(routeUrl.endpoint()), route, graph, currentParent, null, parentMaxWidths.get(routeUrl.parentActionId()), fontMetrics);
            } else if (prevParent != currentParent) {
                currentContainer = drawRoute(mapToBlockTitle(routeUrl.endpoint()), route, graph, currentParent, prevParent, parentMaxWidths.get(routeUrl.parentActionId()), fontMetrics);
            } else {
                currentContainer = drawRoute(mapToBlockTitle(routeUrl.endpoint()), route, graph, currentParent, prevContainer, parentMaxWidths.get(routeUrl.parentActionId()), fontMetrics);
            }
            newParentCreated = false;
            if (prevContainer != null) {
                // Links consecutive routes even across containers, so the edge is inserted at the
                // root.
                graph.insertEdge(parent, null, "", prevContainer, currentContainer, LINK_STYLE);
            }
            // Must run after the route is drawn so every open container can grow to hold it.
            adjustContainerDimensions(containerStack, currentContainer);

            parentSize = parentContainers.size();
            // Only the first step whose action id is a parent action id opens a nested container;
            // later routes with that parent id are drawn inside it.
            route.stream().map(ExecutionPathInfo::getActionId).filter(allParentActionIds::contains).findFirst().ifPresent(uuid -> {
                addNewParentAdbmContainer(uuid, containerStack, parentContainers, graph);
            });
            if (parentContainers.size() > parentSize) {
                newParentCreated = true;
            }
            prevContainer = currentContainer;
            prevParent = currentParent;
        }

        // Containers still open get the same bottom padding that popped ones receive in
        // getCurrentAdbmContainer.
        while (!containerStack.isEmpty()) {
            var stackTop = containerStack.pop();
            stackTop.getValue().getGeometry().setHeight(stackTop.getValue().getGeometry().getHeight() + CONTAINER_OFFSET_TOP);
        }

        centerContainers(parentContainers);

        // Removing the root geometry keeps the layout-only width out of the encoded model.
        parent.setGeometry(null);

        mxCodec codec = new mxCodec();
        Node node = codec.encode(graph.getModel());
        String xml = mxUtils.getPrettyXml(node);
        System.out.println(xml);
        // &apos; is predefined in XML while &prime; is not.
        return xml.replace("&prime;", "&apos;");
    }

    /**
     * Containers without a parent are skipped; each remaining one is centred together with all its
     * descendants.
     */
    private static void centerContainers(Map<UUID, mxCell> parentContainers) {
        for (mxCell parentContainer : parentContainers.values()) {
            if (parentContainer.getParent() == null) {
                continue;
            }

            centerContainer(parentContainer);
        }
    }

    /**
     * Edges are not vertices, so the recursion stops at them and leaves them unmoved.
     */
    private static void centerContainer(mxICell parentContainer) {
        if (parentContainer.getParent() == null || !parentContainer.isVertex()) {
            return;
        }

        var parentParentWidth = parentContainer.getParent().getGeometry().getWidth();
        // Centres horizontally in the parent's width: a parent 400 wide and a child 300 wide gives
        // x = 50.
        parentContainer.getGeometry().setX((parentParentWidth - parentContainer.getGeometry().getWidth()) / 2);

        for (int i = 0; i < parentContainer.getChildCount(); i++) {
            if (parentContainer.getParent() != null) {
                centerContainer(parentContainer.getChildAt(i));
            }
        }
    }

    /**
     * The new container sits 15 units in from the current top container and 30 units below its
     * current height, i.e. after its drawn content. Width 0 and height 40 are starting values that
     * adjustContainerDimensions enlarges.
     */
    private static void addNewParentAdbmContainer(UUID newParent, java.util.Stack<Pair<UUID, mxCell>> containerStack, Map<UUID, mxCell> parentContainers, mxGraph graph) {
        var prevParent = containerStack.peek().getValue();
        var adbmContainer = (mxCell) graph.insertVertex(prevParent, null, newParent.toString(), prevParent.getGeometry().getX() + ADBM_BLOCK_PADDING / 2, prevParent.getGeometry().getHeight() + ADBM_BLOCK_PADDING, 0, CHILD_INITIAL_CONTAINER_OFFSET_TOP, ADBM_CONTAINER_STYLE);
        containerStack.push(Pair.of(newParent, adbmContainer));
        parentContainers.put(newParent, adbmContainer);
    }

    /**
     * Returns the container for parentActionId, creating it when needed. A matching top is reused;
     * under the root alone a new top-level container is made; otherwise containers are popped,
     * each padded by CONTAINER_OFFSET_TOP, until one matches or the root is reached, where a new
     * one is made. parentActionId must not be null, since equals is called on it.
     */
    private static mxCell getCurrentAdbmContainer(UUID parentActionId, java.util.Stack<Pair<UUID, mxCell>> containerStack, Map<UUID, mxCell> parentContainers, mxGraph graph) {
        var stackTop = containerStack.peek();
        if (parentActionId.equals(stackTop.getKey())) {
            return stackTop.getValue();
        } else {
            if (stackTop.getKey() == null) {
                var adbmContainer = (mxCell) graph.insertVertex(stackTop.getValue(), null, parentActionId.toString(), 0, CONTAINER_OFFSET_TOP, 0, CHILD_INITIAL_CONTAINER_OFFSET_TOP, ADBM_CONTAINER_STYLE);
                containerStack.push(Pair.of(parentActionId, adbmContainer));
                parentContainers.put(parentActionId, adbmContainer);
                return adbmContainer;
            } else {
                var popped = containerStack.pop();
                popped.getValue().getGeometry().setHeight(popped.getValue().getGeometry().getHeight() + CONTAINER_OFFSET_TOP);

                while ((stackTop = containerStack.peek()).getKey() != null) {
                    if (parentActionId.equals(stackTop.getKey())) {
                        return stackTop.getValue();
                    } else {
                        popped = containerStack.pop();
                        popped.getValue().getGeometry().setHeight(popped.getValue().getGeometry().getHeight() + CONTAINER_OFFSET_TOP);
                    }
                }

                var adbmContainer = (mxCell) graph.insertVertex(stackTop.getValue(), null, parentActionId.toString(), stackTop.getValue().getGeometry().getX() + ADBM_BLOCK_PADDING / 2, stackTop.getValue().getGeometry().getY() + ADBM_BLOCK_PADDING, 0, CHILD_INITIAL_CONTAINER_OFFSET_TOP, ADBM_CONTAINER_STYLE);
                containerStack.push(Pair.of(parentActionId, adbmContainer));
                parentContainers.put(parentActionId, adbmContainer);
                return adbmContainer;
            }
        }
    }

    /**
     * Grows every open container to fit the new route. Widths allow 30 units per nesting level:
     * with root, A and B open and a route 200 wide, B needs 230, A 260 and the root 290. Heights
     * go from innermost outwards, each raised to the bottom of the child below it, and that
     * container's own bottom is then passed up. Sizes only ever grow here.
     */
    private static void adjustContainerDimensions(java.util.Stack<Pair<UUID, mxCell>> containerStack, mxCell newContainer) {
        for (int i = 0; i < containerStack.size(); i++) {
            mxCell cell = containerStack.elementAt(i).getValue();
            double newWidth = newContainer.getGeometry().getWidth() + ADBM_BLOCK_PADDING * (containerStack.size() - i);
            if (newWidth > cell.getGeometry().getWidth()) {
                cell.getGeometry().setWidth(newWidth);
            }
        }
        double bottom = newContainer.getGeometry().getY() + newContainer.getGeometry().getHeight();
        for (int i = containerStack.size() - 1; i >= 0; i--) {
            mxGeometry geometry = containerStack.elementAt(i).getValue().getGeometry();
            if (bottom > geometry.getHeight()) {
                geometry.setHeight(bottom);
            }
            bottom = geometry.getY() + geometry.getHeight();
        }
    }

    /**
     * Draws one route as a swimlane inside parent, with its steps as blocks joined by edges;
     * maxContainerWidth is the width of the route's parent group and prevContainer, if given, is
     * the cell to stack below.
     */
    private static mxCell drawRoute(String routeUrl, List<ExecutionPathInfo> executionPath, mxGraph graph, Object parent, mxCell prevContainer, int maxContainerWidth, FontMetrics fontMetrics) {

        //Container width from the widest line of the title and the blocks
        String maxString = Stream.concat(
                        executionPath.stream().map(DrawioDiagramCreator::mapToBlock),
                        Stream.of(routeUrl)
                )
                .flatMap(s -> Arrays.stream(StringUtils.split(s, "\n")))
                .max(Comparator.comparing(fontMetrics::stringWidth))
                .orElse("");
        int containerWidth = fontMetrics.stringWidth(maxString) + BLOCK_PADDING;

        // Centres the route within its group width and adds 15 units: group 300 and route 200
        // gives x = 65.
        int offsetLeft = (maxContainerWidth - containerWidth) / 2 + ADBM_BLOCK_PADDING / 2;
        int offsetTop = 0;
        if (prevContainer != null) {
            // Stacks below the anchor with a 50-unit link gap plus 10 units of padding.
            offsetTop = CONTAINER_OFFSET_TOP + (int) (prevContainer.getGeometry().getY() + prevContainer.getGeometry().getHeight() + CONTAINER_LINK_SIZE);
        } else {
            offsetTop = CHILD_INITIAL_CONTAINER_OFFSET_TOP;
        }
        // n blocks of 60 with 30-unit gaps plus 80 units of title and margin: 3 blocks give 320.
        // An empty route gives 50, since the gap term becomes -30.
        int containerHeight = (BLOCK_HEIGHT) * executionPath.size() + (LINK_SIZE) * (executionPath.size() - 1) + TOP_OFFSET + CONTAINER_LINK_SIZE - LABEL_HEIGHT;

        mxCell container = (mxCell) graph.insertVertex(parent, null, routeUrl, offsetLeft, offsetTop, containerWidth, containerHeight, CONTAINER_STYLE);
        mxCell prevNode = null;
        for (int i = 0; i < executionPath.size(); i++) {
            //Block
            ExecutionPathInfo execInfo = executionPath.get(i);
            String cur = mapToBlock(execInfo);
            String[] lines = StringUtils.split(cur, "\n");
            // Picks the line with the most characters and then measures that line in pixels for
            // the block width.
            String maxLine = Arrays.stream(lines).max(Comparator.comparing(String::length)).orElse("");
            int blockWidth = fontMetrics.stringWidth(maxLine) + (BLOCK_PADDING / 2);
            int offsetX = (containerWidth - blockWidth) / 2;
            int offsetY = TOP_OFFSET;
            if (prevNode != null) {
                // Each block sits 30 units below the previous one's bottom, so taller multi-line
                // blocks push the rest down.
                offsetY = (int) (prevNode.getGeometry().getY() + prevNode.getGeometry().getHeight() + LINK_SIZE);
            }
            String blockValue = Arrays.stream(lines)
                    .map(line -> String.format(TEXT_FORMAT, FONT_SIZE, line))
                    .reduce(String::concat)
                    .orElse("");
            // Steps flagged as errors use the red error style; each line beyond the first adds
            // FONT_SIZE to the block height, and the next line adds the same to the container.
            mxCell currentNode = (mxCell) graph.insertVertex(container, null, blockValue, offsetX, offsetY, blockWidth, BLOCK_HEIGHT + (lines.length - 1) * FONT_SIZE, execInfo.isError() ? ERROR_BLOCK_STYLE : BLOCK_STYLE);

            containerHeight += ((lines.length - 1) * FONT_SIZE);

            if (prevNode != null) {
                graph.insertEdge(container, null, "", prevNode, currentNode, LINK_STYLE);
            }
            prevNode = currentNode;
        }
        container.getGeometry().setHeight(containerHeight);
        return container;
    }

    private static String mapToBlockTitle(String routeUri) {
        if (routeUri.startsWith(GRPC_URI) && routeUri.contains("?")) {
            return StringUtils.substringBefore(routeUri, "?");
        }
        return routeUri;
    }

    /**
     * Builds the block text from newline-separated lines: the processor class name after its last
     * dot, then an optional GRPC line and an optional Command line, with the command abbreviated
     * to at most 100 characters.
     */
    private static String mapToBlock(ExecutionPathInfo executionPathInfo) {
        StringBuilder sb = new StringBuilder(StringUtils.contains(executionPathInfo.getProcessorClass(), CLASS_NAME_SEPARATOR) ?
                StringUtils.substringAfterLast(executionPathInfo.getProcessorClass(), CLASS_NAME_SEPARATOR) : executionPathInfo.getProcessorClass());
        if (executionPathInfo.getGrpcMethod() != null) {
            sb.append("\nGRPC: ")
                    .append(executionPathInfo.getGrpcMethod());
        }
        if (executionPathInfo.getExecutionCommand() != null) {
            sb.append("\nCommand: ").append(StringUtils.abbreviate(executionPathInfo.getExecutionCommand(), MAX_COMMAND_LEN));
        }
        return sb.toString();
    }
}
