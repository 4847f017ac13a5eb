#!/usr/bin/env python3
"""Bring-up helper: finds which files of src/main/java compile now and rewrites build-excluded.txt.

Compiles (mvn compile into a private build dir) with the current exclusions less those given to try,
drops every file that has an error, and repeats until the build is clean. Errors are kept in
<build dir>/errors.txt. Usage: build/bringup.py [--dir DIR] [--try FILE...]
  --try   keep build-excluded.txt as it is and only try these excluded files; prints which compile
          and their errors (<build dir>/errors.txt), without rewriting build-excluded.txt
"""
import os, re, shutil, subprocess, sys, collections

os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
args = sys.argv[1:]
bdir = os.path.abspath(args[args.index('--dir') + 1]) if '--dir' in args else os.path.abspath('target/bringup-check')
excl_file = os.path.join(bdir, 'excluded.txt')
os.makedirs(bdir, exist_ok=True)
files = sorted(subprocess.run(['git', 'ls-files', '-co', '--exclude-standard', 'src/main/java'],
                              capture_output=True, text=True).stdout.split())
files = [f for f in files if f.endswith(('.java', '.kt'))]
tries = [a for a in args[args.index('--try') + 1:] if not a.startswith('--')] if '--try' in args else None
prev = set(l.strip() for l in open('build-excluded.txt') if l.strip() and not l.startswith('#')) if os.path.exists('build-excluded.txt') else set()
excluded = prev - set(tries) if tries is not None else set()
errors = collections.defaultdict(list)
pat = re.compile(r'(/[^\s:]*?/bringup/([^\s:]+?\.(?:java|kt)))(?::\[?(\d+)[,:](\d+)\]?|: \((\d+), (\d+)\))?')
stubpat = re.compile(r'((?:stubs/java|generated-sources)/[^\s:]+\.(?:java|kt))')
for it in range(60):
    with open(excl_file, 'w') as f:
        f.write('\n'.join(sorted(excluded)) + '\n')
    shutil.rmtree(os.path.join(bdir, 'classes'), ignore_errors=True)
    r = subprocess.run(['mvn', '-q', '-B', 'compile', '-Dbuild.dir=' + bdir, '-Dexcluded.list=' + excl_file],
                       capture_output=True, text=True)
    out = r.stdout + r.stderr
    if r.returncode == 0:
        break
    bad = set()
    stub_errors = []
    for line in out.splitlines():
        if 'ERROR' not in line and not line.startswith('e:'):
            continue
        m = pat.search(line)
        if m:
            src = 'src/main/java/' + m.group(2)
            bad.add(src)
            errors[src].append(f'[pass {it}] ' + line.strip())
        elif stubpat.search(line):
            stub_errors.append(line)
    if not bad:
        print(out[-6000:])
        if stub_errors:
            print('errors outside src/main/java: fix these first')
        sys.exit(1)
    excluded |= bad
    print(f'pass {it}: {len(bad)} more files out, {len(files) - len(excluded)} in', flush=True)
if tries is None:
    with open('build-excluded.txt', 'w') as f:
        f.write('\n'.join(sorted(excluded)) + ('\n' if excluded else ''))
else:
    print('compile now:', ' '.join(sorted(t for t in tries if t not in excluded)) or 'none')
    print('still out:', ' '.join(sorted(t for t in tries if t in excluded)) or 'none')
    print('also dropped:', ' '.join(sorted(excluded - prev)) or 'none')
with open(os.path.join(bdir, 'errors.txt'), 'w') as f:
    for src in sorted(errors):
        f.write(src + '\n' + '\n'.join('    ' + e for e in errors[src][:30]) + '\n')
print(f'{len(files) - len(excluded)} of {len(files)} files compile; {len(excluded)} listed in build-excluded.txt;'
      f' errors in {bdir}/errors.txt')
