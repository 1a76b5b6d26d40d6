#!/usr/bin/env python3
"""Flatten the AndroidX (aar) dependency graph into an explicit, typed, exclusion-free
list that Maven can download as-is, and write it into pom.xml between the
<!-- BEGIN androidx-lock:SCOPE --> / <!-- END androidx-lock:SCOPE --> markers.

Why: Gradle-published AndroidX poms reference aar-only artifacts without <type>aar</type>,
pin siblings with exact ranges ([1.7.6]) and mark most deps scope=runtime. Maven's own
transitive resolution therefore fails (missing *.jar, version-range conflicts). We resolve
the graph here the Gradle way (highest version wins, compile+runtime scopes) and emit every
androidx artifact as a direct dependency with the right type and `*` exclusions.
Non-androidx artifacts met on the way (kotlin stdlib, coroutines, guava, ...) are emitted as
normal jar dependencies whose own (well-behaved) transitive graph Maven resolves itself.

Run it only when versions/roots change:  python3 scripts/lock-androidx.py
Poms are fetched through Maven itself (dependency:get), never over raw HTTP.
"""
import os, re, subprocess, sys, tempfile, xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
M2 = os.path.expanduser(os.environ.get('M2_REPO', '~/.m2/repository'))
NS = '{http://maven.apache.org/POM/4.0.0}'
# Roots: group:artifact:version:type  (scope main or test)
ROOTS = {
    'main': [l.split()[0] for l in open(os.path.join(ROOT, 'androidx-roots.txt')) if l.strip() and not l.startswith('#') and l.split()[1] == 'main'],
    'test': [l.split()[0] for l in open(os.path.join(ROOT, 'androidx-roots.txt')) if l.strip() and not l.startswith('#') and l.split()[1] == 'test'],
}
SKIP = re.compile(r'^org\.jetbrains\.kotlin:(kotlin-stdlib-common|kotlin-stdlib-jdk7|kotlin-stdlib-jdk8|kotlin-test.*)$')

def vkey(v):
    return [(0, int(x)) if x.isdigit() else (-1, x) for x in re.split(r'[.\-]', v)]

def pom_path(g, a, v):
    return os.path.join(M2, g.replace('.', '/'), a, v, f'{a}-{v}.pom')

def fetch(gavs):
    missing = [gav for gav in gavs if not os.path.exists(pom_path(*gav))]
    for g, a, v in missing:
        subprocess.run(['mvn', '-B', '-q', 'dependency:get', f'-Dartifact={g}:{a}:{v}:pom', '-Dtransitive=false'],
                       cwd=tempfile.gettempdir(), stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
    return all(os.path.exists(pom_path(*gav)) for gav in gavs)

def read_pom(g, a, v):
    if not fetch([(g, a, v)]):
        return None, None, None    # e.g. an older version the registry does not serve
    t = ET.parse(pom_path(g, a, v)).getroot()
    pk = t.find(NS + 'packaging')
    packaging = pk.text.strip() if pk is not None else 'jar'
    deps = []
    # Gradle "constraints" (e.g. align all lifecycle-* to one version) are published as
    # <dependencyManagement>; they apply only to modules that are in the graph anyway.
    cons = []
    dm = t.find(NS + 'dependencyManagement')
    for d in (dm.find(NS + 'dependencies') if dm is not None else []):
        f = lambda k: (d.find(NS + k).text.strip() if d.find(NS + k) is not None else None)
        if f('version') and f('scope') != 'import':
            cons.append((f('groupId'), f('artifactId'), f('version').strip('[]()').split(',')[0]))
    ds = t.find(NS + 'dependencies')
    for d in (ds if ds is not None else []):
        f = lambda k: (d.find(NS + k).text.strip() if d.find(NS + k) is not None else None)
        if f('scope') in ('test', 'provided', 'system') or f('optional') == 'true':
            continue
        ver = (f('version') or '').strip('[]()').split(',')[0]
        deps.append((f('groupId'), f('artifactId'), ver))
    return packaging, deps, cons

def resolve(roots, fixed=None):
    best = dict(fixed or {})      # (g,a) -> version
    constraints = {}
    changed = True
    passes = 0
    while changed or passes < 2:
        passes += 1
        unread = set()                # iterate to a fixpoint: highest version of every node wins
        changed = False
        seen, stack = set(), [tuple(r.split(':')[:3]) for r in roots]
        for k, cv in constraints.items():          # apply constraints of the previous pass
            if k in best and vkey(cv) > vkey(best[k]):
                best[k] = cv; changed = True
        for g, a, v in stack:
            if (g, a) not in best or vkey(v) > vkey(best[(g, a)]):
                best[(g, a)] = v; changed = True
        while stack:
            g, a, v = stack.pop()
            v = best[(g, a)]
            if (g, a) in seen or not g.startswith(('androidx.', 'io.coil-kt', 'com.google.accompanist')):
                continue
            seen.add((g, a))
            _, deps, cons = read_pom(g, a, v)
            if deps is None:
                seen.discard((g, a)); unread.add((g, a, v)); continue
            for cg, ca, cv in cons:
                if vkey(cv) > vkey(constraints.get((cg, ca), '0')):
                    constraints[(cg, ca)] = cv
            for dg, da, dv in deps:
                if SKIP.match(f'{dg}:{da}') or not dv:
                    continue
                if (dg, da) not in best or vkey(dv) > vkey(best[(dg, da)]):
                    best[(dg, da)] = dv; changed = True
                stack.append((dg, da, dv))
    bad = [f'{g}:{a}:{v}' for g, a, v in unread if best[(g, a)] == v]
    if bad:
        sys.exit('cannot fetch poms: ' + ', '.join(bad))
    return best

def block(best, scope, exclude=()):
    out = []
    for (g, a), v in sorted(best.items()):
        if (g, a) in exclude:
            continue
        if (g, a) in (('org.jetbrains.kotlin', 'kotlin-stdlib'), ('junit', 'junit')):
            continue                       # declared by hand in the pom
        if g.startswith(('androidx.', 'io.coil-kt', 'com.google.accompanist')):
            packaging, _, _ = read_pom(g, a, v)
            if packaging == 'pom':
                continue
            ty = 'aar' if packaging == 'aar' else 'jar'
            if ty == 'aar':
                # KMP root modules ship an empty aar: their code lives in the -android artifact
                pass
            out.append(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
                       + (f'<type>{ty}</type>' if ty != 'jar' else '')
                       + (f'<scope>{scope}</scope>' if scope != 'compile' else '')
                       + '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>')
        else:
            out.append(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
                       + (f'<scope>{scope}</scope>' if scope != 'compile' else '') + '</dependency>')
    return '\n'.join(out) + '\n'

main = resolve(ROOTS['main'])
test = resolve(ROOTS['test'], fixed=main)
test_only = {k: v for k, v in test.items() if k not in main or v != main[k]}
upgraded = {k for k in test_only if k in main}
for k in upgraded:                 # a test dep wants a newer version of a main dep: use it everywhere
    main[k] = test[k]; del test_only[k]
pom = open(os.path.join(ROOT, 'pom.xml')).read()
for scope, best in (('main', main), ('test', test_only)):
    b = block(best, 'compile' if scope == 'main' else 'test')
    pom, n = re.subn(rf'(<!-- BEGIN androidx-lock:{scope} [^>]*-->\n).*?(    <!-- END androidx-lock:{scope} -->)',
                     lambda m: m.group(1) + b + m.group(2), pom, flags=re.S)
    assert n == 1, f'marker for {scope} missing'
open(os.path.join(ROOT, 'pom.xml'), 'w').write(pom)
print(f'locked {len(main)} main + {len(test_only)} test artifacts')
